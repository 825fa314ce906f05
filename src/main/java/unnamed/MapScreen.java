/*
 * Shows a scrollable map image with an arrow at the player's position, inside a viewport below the
 * header rows. The constructor works out how far the map can scroll on each axis and centres the
 * view on GameState.playerPos, clamped to those limits. Key presses set scrollDirection and any
 * key release clears it. Each paint first moves the view 4 px that way, so a held key scrolls once
 * per repaint. Fire sends request 2010, which onResult answers by code, and Back leaves through
 * close, which nulls the shared GameState fields paint reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapScreen extends BaseScreen {
        /**
         * Held direction, set by handleKey, reset to 0 by onKeyReleased and read by applyScroll on
         * every paint.
         */
        private byte scrollDirection = 0;
        /**
         * Map pixel shown at the viewport's left and top edges, kept within 0 to maxOffsetX and 0
         * to maxOffsetY.
         */
        private int offsetX = 0;
        private int offsetY = 0;
        /**
         * Map size minus viewport size, clamped to 0 in the constructor so a map smaller than the
         * view never scrolls.
         */
        private int maxOffsetX = 0;
        private int maxOffsetY = 0;
        private int viewHeight = 220 - ImageRes.bgLabel.getHeight() - (ImageRes.bgBtn.getHeight() << 1) - (ImageRes.bgLine.getHeight() << 1) - MapScreen.MAP_TOP_SPACING;
        private static final int MAP_TOP_SPACING = 14;

        public MapScreen(GameCanvas game) {
                        super(game);                        
                        // 176 is the screen width, so a 300 px wide map gives maxOffsetX 124.
                        this.maxOffsetX = ImageRes.mapBackground.getWidth() - 176;
                        if (this.maxOffsetX < 0) {
                                this.maxOffsetX = 0;
                        }
                        this.maxOffsetY = ImageRes.mapBackground.getHeight() - this.viewHeight;
                        if (this.maxOffsetY < 0) {
                                this.maxOffsetY = 0;
                        }
                        // Puts the player in the middle column of the view. Player x 100 gives
                        // offset 12, and x 40 gives -48, clamped to 0.
                        this.offsetX = GameState.playerPos[0] - 88;
                        if (this.offsetX < 0) {
                                this.offsetX = 0;
                        } else if (this.offsetX > this.maxOffsetX) {
                                this.offsetX = this.maxOffsetX;
                        }
                        // Same centring vertically. With viewHeight 142, player y 200 gives
                        // offsetY 129, unless maxOffsetY is smaller.
                        this.offsetY = GameState.playerPos[1] - this.viewHeight / 2;
                        if (this.offsetY < 0) {
                                this.offsetY = 0;
                        } else if (this.offsetY > this.maxOffsetY) {
                                this.offsetY = this.maxOffsetY;
                        }
        }

     public final void paint(Graphics g) {
                this.canvas.drawFrame(g, (byte)6, (byte)0);                
                // Scrolling runs before drawing, so this frame already shows the moved view.
                applyScroll();
                // Top of the title strip, below the label, button and line images.
                int mapStartY = ImageRes.bgLabel.getHeight() + ImageRes.bgBtn.getHeight() + ImageRes.bgLine.getHeight();
                // Centres the small-font title vertically in the 14 px strip.
                Fonts.smallFont.drawString(g, GameState.titleText, 5, mapStartY + (MapScreen.MAP_TOP_SPACING - Fonts.smallFont.height) / 2, Graphics.LEFT);
                g.drawImage(ImageRes.bgLine, 0, mapStartY + MapScreen.MAP_TOP_SPACING, 0);
                // mapStartY now marks the top of the viewport.
                mapStartY += MapScreen.MAP_TOP_SPACING + ImageRes.bgLine.getHeight();
                // Limits drawing to the viewport so the map image cannot cover the header or the
                // bottom bar.
                g.setClip(0, mapStartY, 176, this.viewHeight);
                // Shifting the image by the negative offsets puts map pixel (offsetX, offsetY) at
                // the viewport's top-left corner.
                g.drawImage(ImageRes.mapBackground, -this.offsetX, mapStartY - this.offsetY, 0);
                // The arrow is centred on the player's x and its bottom edge sits on the player's
                // y, both moved by the scroll offsets.
                g.drawImage(ImageRes.mapArrowImage, GameState.playerPos[0] - offsetX - ImageRes.mapArrowImage.getWidth() / 2, mapStartY + GameState.playerPos[1] - offsetY - ImageRes.mapArrowImage.getHeight(), 0);
                // Restores the full-screen clip so the edge arrows and soft keys outside the
                // viewport can be drawn.
                g.setClip(0, 0, 176, 220);
                //Arrow
                //Left
                if (this.offsetX > 0) {
                    Draw.drawArrow(g,
                            ImageRes.arrowSel,
                            0,
                            mapStartY + (this.viewHeight - ImageRes.arrowSel.getHeight()) / 2,
                            Draw.DIR_LEFT);
                }
                //Right
                if (this.offsetX < this.maxOffsetX) {
                    g.drawImage(ImageRes.arrowSel,
                            176 - ImageRes.arrowSel.getWidth(),
                            mapStartY + (this.viewHeight - ImageRes.arrowSel.getHeight()) / 2,
                    0);
                }
                //Up
                if (this.offsetY > 0) {
                   Draw.drawArrow(g,
                            ImageRes.arrowSel,
                            (176 - ImageRes.arrowSel.getHeight()) / 2,
                            mapStartY,
                   Draw.DIR_UP);
                }
                //Down
                if (this.offsetY < this.maxOffsetY) {
                   Draw.drawArrow(g,
                            ImageRes.arrowSel,
                            (176 - ImageRes.arrowSel.getHeight()) / 2,
                            220 - ImageRes.bgBtn.getHeight() - ImageRes.arrowSel.getWidth(),
                   Draw.DIR_DOWN);
                }
                this.canvas.drawSoftKeys(g, null, "BACK", false);
    }

    public final void handleKey(int key) {
            // onResult acts on code 2010.
            if (Fonts.isFire(key, false)) {//Button press 'ok' to inquiry info 
                this.canvas.request((byte) 0,
                        true,
                        true,
                        (short) 2010,
                        GameState.requestUrl);
            } else if (Fonts.isBack(key)) {//Close the map
                this.close();
            } else if (Fonts.isLeft(key, false)) {
                // Direction keys only record a direction; the move happens in applyScroll during
                // paint.
                this.scrollDirection = 3;
            } else if (Fonts.isRight(key, false)) {
                this.scrollDirection = 4;
            } else if (Fonts.isUp(key, false)) {
                this.scrollDirection = 1;
            } else if (Fonts.isDown(key, false)) {
                this.scrollDirection = 2;
            }
    }
        
        public final void onKeyReleased(int key) {
                // Any release stops scrolling, including a key that never set a direction.
                this.scrollDirection = 0;
        }
               
        public final void onSelectionChanged(byte index) {
        }
        
        /**
         * Clears titleText and playerPos, which paint reads, so the screen must not be drawn
         * after closing.
         */
        public final void close() {
            // returnToGame runs before the canvas screen is cleared.
            this.canvas.returnToGame();
            this.canvas.screen = null;
            GameState.titleText = null;
            GameState.playerPos = null;
	}
        
        public final void onActiveChanged(boolean active) {
                        
	}

        public final void onResult(DialogResult result, byte action) {
                // A null result is ignored.
                if (result == null) {
                    return;
                }
                switch (result.code) {                
                    case 2010:
                            // Reply to the 2010 request: 1 replaces screen with a fresh
                            // MainMenu, and 2 shows an OK box with Strings.get(-1). Other values
                            // are ignored.
                            switch (action) {
                                case 1:
                                    // The title is cleared before the MainMenu is created, but
                                    // playerPos is left as it is on this path.
                                    this.canvas.screen = null;
                                    GameState.titleText = null;
                                    this.canvas.screen = new MainMenu(this.canvas);
                                    break;
                                case 2:
                                    this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)-1), (byte)0);
                                    break;
                            }
                            break;
                }
    	}
        
    	/**
    	 * Moves the view 4 px in scrollDirection and clamps it to its range. offsetX 2 scrolling
    	 * left gives -2, which becomes 0. offsetX 8 scrolling right with maxOffsetX 10 gives 12,
    	 * which becomes 10.
    	 */
    	private void applyScroll() {
            if (scrollDirection == 0) {
                return;
            }
            // 1 = up, 2 = down, 3 = left, 4 = right
            switch (scrollDirection) {
                case 3:
                    if (this.offsetX > 0) {
                        this.offsetX -= 4;
                    }
                    if (this.offsetX < 0) {
                        this.offsetX = 0;
                    }
                    break;
                case 4:
                    if (this.offsetX < this.maxOffsetX) {
                        this.offsetX += 4;
                    }
                    if (this.offsetX > this.maxOffsetX) {
                        this.offsetX = this.maxOffsetX;
                    }
                    break;
                case 1:
                    if (this.offsetY > 0) {
                        this.offsetY -= 4;
                    }
                    if (this.offsetY < 0) {
                        this.offsetY = 0;
                    }
                    break;
                case 2:
                    if (this.offsetY < this.maxOffsetY) {
                        this.offsetY += 4;
                    }
                    if (this.offsetY > this.maxOffsetY) {
                        this.offsetY = this.maxOffsetY;
                    }
                    break;
            }
        }        
}
