/*
 * Draws the cover menu of Strings.menuTexts under the logo and turns a fire press into one of
 * three outcomes. The last item asks to exit, item 4 opens the credits, and any other item stores
 * its index in GameState.coverPick and sends request 1002 to GameState.loginUrl. When the reply
 * returns through onResult, coverPick picks the next screen, so it must be set before the request
 * goes out. Up and down wrap around the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The cover: the logo and Strings.menuTexts. START, SERVERS, BULLETIN and UPDATE send the start
 * request (1002) and open the screen their item names with its reply.
 */
public final class MainMenuScreen extends BaseScreen {
    /**
     * Index into Strings.menuTexts of the highlighted row, kept in 0 to length - 1 by the wrapping
     * in handleKey.
     */
    private byte selected = 0;

    public MainMenuScreen(GameCanvas canvas) {
        super(canvas);
    }

    public final void paint(Graphics g) {
        canvas.drawBackground(g, (byte) 0);
        g.drawImage(ImageRes.logoImage, 88, 4, Graphics.HCENTER | Graphics.TOP);
        int rowHeight = Fonts.getLineHeight(Fonts.whiteFont, true);
        // Rows start 6 px below the logo's bottom edge: the logo's top at 4, plus its height, plus
        // 6.
        int y = ImageRes.logoImage.getHeight() + 10;
        for (int i = 0; i < Strings.menuTexts.length; i++) {
            if (i == selected) {
                // Without the selection image, a 96 px bar from x 40 to 136 marks the row instead;
                // both are centred on x 88.
                if (ImageRes.menuSelImage != null) {
                    g.drawImage(ImageRes.menuSelImage, 88, y + rowHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    Draw.fillRect(g, 0x46537E, 40, y, 96, rowHeight);
                }
            }
            Fonts.whiteFont.drawString(g, Strings.menuTexts[i], 88, y + 2, Graphics.HCENTER);
            y += rowHeight;
        }
        canvas.drawSoftKeys(g, "OK", null, false);
    }

    public final void handleKey(int key) {
        if (Fonts.isUp(key, false)) {
            // Adding length - 1 before the modulo steps back without a negative result: with 6
            // items, 0 becomes (0 + 5) % 6 = 5, the last row.
            selected = (byte) ((selected + Strings.menuTexts.length - 1) % Strings.menuTexts.length);
        } else if (Fonts.isDown(key, false)) {
            selected = (byte) ((selected + 1) % Strings.menuTexts.length);
        } else if (Fonts.isFire(key, false)) {
            // The last item is checked before index 4, so with six entries EXIT (5) asks for
            // confirmation and CREDITS (4) opens without a request.
            if (selected == Strings.menuTexts.length - 1) {
                canvas.dialog = new MessageBox(canvas, "EXIT THE GAME?", (byte) 1);
            } else if (selected == 4) {
                canvas.screen = new CreditsScreen(canvas);
            } else {
                // Only picks 0 to 3 reach here, and onResult reads coverPick to decide where the
                // reply leads.
                GameState.coverPick = selected;
                GameState.setState((byte) 0);
                canvas.request((byte) 0, true, true, (short) 1002, GameState.loginUrl);
            }
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        canvas.screen = null;
    }

    public final void onActiveChanged(boolean active) {
    }

    /**
     * Only the 1002 reply is handled, and action 1 means success; any other action shows the
     * server's last failure text.
     */
    public final void onResult(DialogResult result, byte action) {
        if (result == null || result.code != 1002) {
            return;
        }
        if (action != 1) {
            canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
            return;
        }
        // START leads to the update dialog when the server's version is newer and to the bulletin
        // otherwise; UPDATE shows the update dialog or the version description.
        switch (GameState.coverPick) {
        case 0:
            if (GameState.versionInfo.isNewer()) {
                canvas.dialog = new UpdateScreen(canvas);
            } else {
                canvas.screen = new BulletinScreen(canvas);
            }
            break;
        case 1:
            canvas.screen = new ServerListScreen(canvas);
            break;
        case 2:
            canvas.screen = new BulletinScreen(canvas);
            break;
        case 3:
            if (GameState.versionInfo.isNewer()) {
                canvas.dialog = new UpdateScreen(canvas);
            } else {
                canvas.dialog = new MessageBox(canvas, GameState.versionInfo.description, (byte) 0);
            }
            break;
        }
    }
}
