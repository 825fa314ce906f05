/*
 * Shows a fixed credits page whose close drops its own lines. paint draws the background, a title
 * taken from Strings.menuTexts[4], each entry of lines stacked downward, and a BACK soft key. Only
 * the back key does anything: it calls close, which detaches the screen from the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen extends BaseScreen {
    private String[] lines = {"Info and support:", "", "www.acmegames.example",
                     "support@acmegames.example", "", "Version: V1.0.4", "", "2009 Acme Games"};
    /**
     * Row pitch for the list, taken once when the screen is built: the small font's height plus
     * its spacing.
     */
    private int lineHeight = Fonts.smallFont.height + Fonts.smallFont.spacing;

    public CreditsScreen(GameCanvas game) {
            super(game);
    }

    public final void paint(Graphics g) {
            this.canvas.drawBackground(g, (byte)0);
            // x 88 with HCENTER centres the title on the 176 px wide screen used by the other
            // screens. The y places the title in the middle of the header band.
            Fonts.titleFont.drawString(g, Strings.menuTexts[4], 88, (GameCanvas.getHeaderHeight() - Fonts.titleFont.height) / 2, Graphics.HCENTER);
            // The list begins 5 px below the header.
            int textY = GameCanvas.getHeaderHeight() + 5;

            for (int i = 0; i < lines.length; ++i) {
                Fonts.smallFont.drawString(g, lines[i], 10, textY, Graphics.LEFT);
                // Empty entries still advance textY, so they show as blank rows between the groups
                // of text.
                textY += lineHeight;
            }
            this.canvas.drawSoftKeys(g, null, "BACK", false);
    }

    public final void handleKey(int key) {
            if (Fonts.isBack(key)) {
                close();
            }
    }

    public final void onKeyReleased(int key) {
            
    }
    
    public final void onSelectionChanged(byte index) {
            
    }

    /**
     * Drops the screen reference and the lines, so paint must not run after closing.
     */
    public final void close() {
        this.canvas.screen = null;
        lines = null;
	}

    public final void onActiveChanged(boolean active) {
        
	}

    public final void onResult(DialogResult result, byte action) {
	}
}
