/*
 * Draws a framed message with one or two button labels, and maps keys to the action set by kind.
 * paint sizes the box from how many lines the text wraps to at 146 px and places the button row at
 * the bottom. handleKey, depending on kind and key, closes the box and passes focus to the top
 * canvas layer, returns to the game, shows the main screen, sends a request or quits. Kind 5
 * checks the inventory for item 4341 both when drawing and when Fire is pressed, so its label and
 * its action follow the same test.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal box drawn over the current screen. `kind` picks the button labels and what each key does.
 * Every closing path clears `text` and clears `dialog` only while it still holds a
 * MessageBox, so a screen that was set in its place is left alone.
 */
public final class MessageBox extends FormScreen {
    /**
     * Set to null on each path that closes the box.
     */
    private String text;
    /**
     * 0: message with OK only
     * 1: quit game
     * 2: yes / no
     * 3: retry request (yes / no)
     * 4: shop / rebirth
     * 5: use or shop / back
     * 6: shop / back
     */
    private byte kind = 0;

    public MessageBox(GameCanvas game, String message, byte kind) {
        super(game);
        this.text = StringUtil.orDefault(message, "");
        this.kind = kind;
    }

    /**
     * Lets callers pick out the quit box (kind 1) from the others.
     */
    public final boolean isQuitDialog() {
        return kind==1;
    }

    public final void paint(Graphics g) {
        // The height is 20 px of padding, the wrapped text rows and the button row (5 px plus the
        // title font height). For example, 3 rows of height 10 with spacing 2 and a title height
        // of 16 give 20 + 36 + 21 = 77.
        int boxHeight = 20 + Fonts.whiteFont.wrap(text, 146).length * (Fonts.whiteFont.height + Fonts.whiteFont.spacing) + (5 + Fonts.titleFont.height);
        // Centres the box on the 220 px screen, so boxHeight 81 gives boxY 69. Text that wraps to
        // more lines than fit makes boxY negative.
        int boxY = (220 - boxHeight) / 2;
        int[] winGradientColors = {0x2F241C, 0x5E5242, 0x594A38, 0x2F241C, 0x3A3125, 0x3A3125};
        // The frame sits at x 5 with width 166, on a 176 px screen. Text starts at 15 and is 146
        // wide, ending at 161, which leaves 10 px inside the frame on each side. Right-hand labels
        // are anchored at x 161, and left ones at x 15.
        Draw.drawFrame(g, ImageRes.cornerMenu, winGradientColors, 0x43382A, 5, boxY, 166, boxHeight);
        // Kind 0 draws its text in the small font and every other kind in the white font.
        if (kind == 0) {
            Fonts.smallFont.drawWrapped(g, text, 15, boxY+10, 146, Graphics.LEFT);
        } else {
            Fonts.whiteFont.drawWrapped(g, text, 15, boxY+10, 146, Graphics.LEFT);
        }

        // The button row sits 10 px above the box's bottom edge.
        int buttonY = boxY + (boxHeight - 10 - Fonts.titleFont.height);
        switch (kind) {
        case 0:
        case 1:
            Fonts.titleFont.drawString(g, "OK", 15, buttonY, Graphics.LEFT);
            break;                
        case 2:
        case 3:
            Fonts.titleFont.drawString(g, "YES", 15, buttonY, Graphics.LEFT);
            Fonts.titleFont.drawString(g, "NO", 161, buttonY, Graphics.RIGHT);
            break;
        case 4:
            Fonts.titleFont.drawString(g, "SHOP", 15, buttonY, Graphics.LEFT);
            Fonts.titleFont.drawString(g, "REBIRTH", 161, buttonY, Graphics.RIGHT);
            break;
        case 5:
            // With no inventory the lookup is skipped and the label falls back to SHOP.
            Item itemWriteScroll = null;
            if (GameState.inventory != null) {
                itemWriteScroll = GameState.inventory.findItem(4341);
            }
            Fonts.titleFont.drawString(g, itemWriteScroll != null ? "USE" : "SHOP", 15, buttonY, Graphics.LEFT);
            Fonts.titleFont.drawString(g, "BACK", 161, buttonY, Graphics.RIGHT);
            break;
        case 6:
            Fonts.titleFont.drawString(g, "SHOP", 15, buttonY, Graphics.LEFT);
            Fonts.titleFont.drawString(g, "BACK", 161, buttonY, Graphics.RIGHT);
            break;
        }
    }

    public final boolean handleKey(int key) {
        // Keys that no case handles leave the box open. Every path returns true.
        switch (kind) {
            case 0: //normal dialog
                if (Fonts.isFire(key, false)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    }
                }
                break;
            case 1://exit dialog
                // Fire sets mode 2 and then ends the MIDlet. Other keys leave the quit box open.
                if (Fonts.isFire(key, false)) {
                    this.canvas.switchMode(2, false);
                    this.canvas.midlet.notifyDestroyed();
                }
                break;
            case 2://return to game or main 
                if (Fonts.isFire(key, false)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    } 
                    // OK hands control back to the top existing layer, in the order popupScreen,
                    // subScreen, screen. When only the world exists nothing is notified, and with
                    // none of them the main screen is shown. OK passes true and Back passes false.
                    if (this.canvas.popupScreen != null) {
                        this.canvas.popupScreen.onActiveChanged(true);
                    } else if (this.canvas.subScreen != null) {
                        this.canvas.subScreen.onActiveChanged(true);
                    } else if (this.canvas.screen != null) {
                        this.canvas.screen.onActiveChanged(true);
                    } else if (this.canvas.world != null) {
                        ;
                    } else {
                        this.canvas.showMain(true);
                    }
                } else if (Fonts.isBack(key)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    } 
                    if (this.canvas.popupScreen != null) {
                        this.canvas.popupScreen.onActiveChanged(false);
                    } else if (this.canvas.subScreen != null) {
                        this.canvas.subScreen.onActiveChanged(false);
                    } else if (this.canvas.screen != null) {
                        this.canvas.screen.onActiveChanged(false);
                    } else if (this.canvas.world != null) {
                        ;
                    } else {
                        this.canvas.showMain(false);
                    }
                } else {
                    // Any other key closes the box only while menuState is 1 or 2, and only for a
                    // direction key. That direction is stored in Fonts.lastDirection, and the box
                    // then closes as with Back, passing false.
                    switch (this.canvas.menuState) {
                        case 1:
                        case 2:
                            boolean passKey = false;
                            if (Fonts.isDown(key, false)) {
                                passKey = true;
                                Fonts.lastDirection = 3;
                            } else if (Fonts.isUp(key, false)) {
                                passKey = true;
                                Fonts.lastDirection = 1;
                            } else if (Fonts.isLeft(key, false)) {
                                passKey = true;
                                Fonts.lastDirection = 2;
                            } else if (Fonts.isRight(key, false)) {
                                passKey = true;
                                Fonts.lastDirection = 0;
                            }
                            if (passKey) {
                                text = null;
                                if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                                    this.canvas.dialog = null;
                                } 
                                if (this.canvas.popupScreen != null) {
                                    this.canvas.popupScreen.onActiveChanged(false);
                                } else if (this.canvas.subScreen != null) {
                                    this.canvas.subScreen.onActiveChanged(false);
                                } else if (this.canvas.screen != null) {
                                    this.canvas.screen.onActiveChanged(false);
                                } else if (this.canvas.world != null) {
                                    ;
                                } else {
                                    this.canvas.showMain(false);
                                }
                            }
                            break;
                    }
                }
                break;
            case 3://retry request
                if (Fonts.isFire(key, false)) {
                    // Retry cancels and finishes the pending dialog, then sends again. Without a
                    // requestUrl a new transaction with code 1002 goes to GameState.loginUrl.
                    // Otherwise the request is rebuilt and shown behind a LoadingScreen.
                    if (GameState.dialog != null) {
                        // The pending dialog is cancelled and closed before a new request replaces
                        // it.
                        GameState.dialog.cancel();
                        GameState.dialog.close();
                        if (GameState.requestUrl == null) {
                            this.canvas.request((byte) 0,
                                true,
                                true,
                                (short) 1002,
                                GameState.loginUrl);
                        } else {
                            // The arguments read the old dialog's target and code before
                            // GameState.dialog is reassigned, so the retry reuses them.
                            GameState.dialog = new DialogResult(this.canvas,
                                GameState.dialog.target,
                                true,
                                GameState.dialog.code,
                               GameState.requestUrl);
                            // The rebuilt dialog runs on its own thread, and the LoadingScreen
                            // takes this box's place in canvas.dialog, so text is not cleared on
                            // this path.
                            new Thread(GameState.dialog).start();
                            this.canvas.dialog = new LoadingScreen(this.canvas, GameState.dialog);
                        }
                    } else {
                        // With no pending dialog, Fire just closes the box and returns to the
                        // game, the same as Back.
                        text = null;
                        if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                            this.canvas.dialog = null;
                        }
                        this.canvas.returnToGame();
                    }
                } else if (Fonts.isBack(key)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    }
                    this.canvas.returnToGame();
                }
                break;
            case 4: //shop or rebirth
            // Kinds 4 and 6 share this handling, which matches kind 2's Fire and Back. Fire passes
            // true and Back passes false to the top layer, or to showMain when no layer exists.
            case 6: //shop or back
                if (Fonts.isFire(key, false)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    } 
                    if (this.canvas.popupScreen != null) {
                        this.canvas.popupScreen.onActiveChanged(true);
                    } else if (this.canvas.subScreen != null) {
                        this.canvas.subScreen.onActiveChanged(true);
                    } else if (this.canvas.screen != null) {
                        this.canvas.screen.onActiveChanged(true);
                    } else if (this.canvas.world != null) {
                        ;
                    } else {
                        this.canvas.showMain(true);
                    }
                } else if (Fonts.isBack(key)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    } 
                    if (this.canvas.popupScreen != null) {
                        this.canvas.popupScreen.onActiveChanged(false);
                    } else if (this.canvas.subScreen != null) {
                        this.canvas.subScreen.onActiveChanged(false);
                    } else if (this.canvas.screen != null) {
                        this.canvas.screen.onActiveChanged(false);
                    } else if (this.canvas.world != null) {
                        ;
                    } else {
                        this.canvas.showMain(false);
                    }
                }
                break;
            case 5: //use item or shop
                if (Fonts.isFire(key, false)) {
                    Item itemWriteScroll = null;
                    if (GameState.inventory != null) {
                        itemWriteScroll = GameState.inventory.findItem(4341);
                    }    
                    // Without item 4341, Fire closes the box and calls showMain(true).
                    if (itemWriteScroll == null) {//item not owned
                        text = null;
                        if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                            this.canvas.dialog = null;
                        }
                        this.canvas.showMain(true);
                    } else {//use the item
                        // The found item is stored in GameState.selectedItem before request 5011
                        // is sent. The box is neither cleared nor closed here.
                        GameState.selectedItem = itemWriteScroll;
                        this.canvas.request((byte) 0,
                                true,
                                true,
                                (short) 5011,
                                GameState.requestUrl);
                    }
                } else if (Fonts.isBack(key)) {
                    text = null;
                    if (this.canvas.dialog != null && this.canvas.dialog instanceof MessageBox) {
                        this.canvas.dialog = null;
                    } 
                    if (this.canvas.popupScreen != null) {
                        this.canvas.popupScreen.onActiveChanged(false);
                    } else if (this.canvas.subScreen != null) {
                        this.canvas.subScreen.onActiveChanged(false);
                    } else if (this.canvas.screen != null) {
                        this.canvas.screen.onActiveChanged(false);
                    } else if (this.canvas.world != null) {
                        ;
                    } else {
                        this.canvas.showMain(false);
                    }
                }                
                break;
        }
        return true;
    }

    public final void onResult(DialogResult result, byte action) {
    }

    /**
     * Returns false, the same as UpdateScreen.
     */
    public final boolean isPersistent() {
        return false;
    }
}
