/*
 * Lists the names of the GameState.serverList entries, each a String array whose [0] is the shown
 * name and [1] the address. Fire stores the address in GameState.requestUrl, which later requests
 * use, and replaces this screen with the login screen. Back returns to a new cover menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game servers of GameState.serverList. A pick sets GameState.requestUrl and opens the login.
 */
public final class ServerListScreen extends BaseScreen {
    /**
     * Index of the highlighted server; handleKey clamps it rather than wrapping.
     */
    private byte selected = 0;

    public ServerListScreen(GameCanvas canvas) {
        super(canvas);
    }

    public final void paint(Graphics g) {
        canvas.drawBackground(g, (byte) 0);
        Fonts.titleFont.drawString(g, "SERVER LIST", 88, ImageRes.bgLabel.getHeight() + (ImageRes.bgBtn.getHeight() - Fonts.titleFont.height) / 2, Graphics.HCENTER);
        int rowHeight = Fonts.getLineHeight(Fonts.whiteFont, true);
        int y = GameCanvas.getHeaderHeight() + 5;
        // The null check in the loop condition draws no rows when no list has arrived.
        for (int i = 0; GameState.serverList != null && i < GameState.serverList.size(); i++) {
            if (i == selected) {
                Draw.fillRect(g, 0x46537E, 5, y, 166, rowHeight);
                // The arrow is centred in the row's height, and the name starts to its right.
                g.drawImage(ImageRes.arrowSel, 8, y + (rowHeight - ImageRes.arrowSel.getHeight()) / 2, 0);
            }
            Fonts.whiteFont.drawString(g, ((String[]) GameState.serverList.elementAt(i))[0], 12 + ImageRes.arrowSel.getWidth(), y + 2, Graphics.LEFT);
            y += rowHeight;
        }
        canvas.drawSoftKeys(g, "OK", "BACK", false);
    }

    public final void handleKey(int key) {
        // An absent list counts as empty, so down never moves and fire does nothing.
        int count = GameState.serverList == null ? 0 : GameState.serverList.size();
        if (Fonts.isUp(key, false)) {
            if (selected > 0) {
                selected--;
            }
        } else if (Fonts.isDown(key, false)) {
            if (selected < count - 1) {
                selected++;
            }
        } else if (Fonts.isFire(key, false)) {
            // Guards the empty list, where selected stays 0 but there is no entry to read.
            if (selected < count) {
                GameState.requestUrl = ((String[]) GameState.serverList.elementAt(selected))[1];
                canvas.screen = new LoginScreen(canvas);
            }
        } else if (Fonts.isBack(key)) {
            close();
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        // Back rebuilds the cover menu, so its highlight starts again at START.
        canvas.screen = new MainMenuScreen(canvas);
    }

    public final void onActiveChanged(boolean active) {
    }

    public final void onResult(DialogResult result, byte action) {
    }
}
