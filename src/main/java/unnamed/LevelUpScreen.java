/*
 * Draws a centered congratulation box with the player's new level and one line per stat that
 * gained points. Fire clears GameState.levelPoints and removes the screen by nulling
 * canvas.screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelUpScreen extends BaseScreen {
	public LevelUpScreen(GameCanvas canvas) {
        super(canvas);
	}

	public int boxWidth = 200;
	public int boxHeight = 200;

	public final void paint(Graphics g) {
	    // The public box size is clamped on every paint: width to 166, and height to the space
	    // above the footer less 10. This shrinks the 200x200 default to fit.
	    if (this.boxWidth > 166) {
	        this.boxWidth = 166;
	    }
        
        if (this.boxHeight > 220 - GameCanvas.getFooterHeight() - 10) {
            this.boxHeight = 220 - GameCanvas.getFooterHeight() - 10;
        }

        // A 166-wide box starts at x 5. Vertically the footer is excluded, so a 150-high box over
        // a 20-pixel footer starts at y 25.
        int x = (176 - this.boxWidth) >> 1;
        int y = (220 - this.boxHeight - GameCanvas.getFooterHeight()) >> 1;
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4405290, x, y, this.boxWidth, this.boxHeight);

	    int cnt,
            lineHeight = Fonts.whiteFont.getHeight(),
            step = lineHeight + (lineHeight / 2);
	    x += 10;
	    y += 10;
	    Fonts.titleFont.drawString(g, "CONGRATULATION", 88, y, Graphics.HCENTER);
	    y += step;
        
	    Fonts.whiteFont.drawString(g, "YOU GOT LEVEL " + GameState.player.level + "!", 88, y, Graphics.HCENTER);
	    y += step;

        // The width of a four-digit sample sets where the plus sign starts, so the numbers form a
        // column that ends at the right-aligned POINTS. text at 176 - x.
        int lvlPointsWidth = Fonts.whiteFont.charsWidth("+ 8888 POINTS.".toCharArray());
        int levelPointsX = 176 - x - lvlPointsWidth;
        
	    if (GameState.levelPoints != null) {
            // Index i of levelPoints maps to name id 6 + i, so only seven entries have a name.
            byte[] nameIds = new byte[] {
		        6, 7, 8, 9, 10, 11, 12
		    };
	        // Stats with zero or negative gains are skipped and take no line.
	        for (cnt = 0; cnt < GameState.levelPoints.length; cnt++)
	            if (GameState.levelPoints[cnt] > 0) {
	                Fonts.smallFont.drawString(g, Strings.getName(nameIds[cnt]), x, y, Graphics.LEFT);

	                // drawString's return value serves as the drawn width, placing the number
	                // right after the plus sign.
	                int plusWidth = Fonts.whiteFont.drawString(g, "+", levelPointsX, y, Graphics.LEFT);
	                plusWidth += Fonts.whiteFont.drawString(g, " " + GameState.levelPoints[cnt], levelPointsX + plusWidth, y, Graphics.LEFT);

	                Fonts.whiteFont.drawString(g, "POINTS.", 176 - x, y, Graphics.RIGHT);
	                y += step;
	            }
	    }
		this.canvas.drawSoftKeys(g, "OK", null, true);
	}

	public final void handleKey(int key) {
		if (Fonts.isFire(key, false)){
                close();
		}
	}

	public final void onKeyReleased(int key) {
	}
	public final void onSelectionChanged(byte action) { }
	public final void close() {
	    GameState.levelPoints = null;
        this.canvas.screen = null;
    }
    
	public final void onActiveChanged(boolean active) {
	}
	public final void onResult(DialogResult result, byte action) {
    }
}
