package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed credit lines, one per small-font line below the body top. Only Back is handled.
 */
public final class CreditsScreen extends BaseScreen {
    private String[] lines = {"Info and support:", "", "www.acmegames.example",
                     "support@acmegames.example", "", "Version: V1.0.4", "", "2009 Acme Games"};
    private int lineHeight = Fonts.smallFont.height + Fonts.smallFont.spacing;

    public CreditsScreen(GameCanvas game) {
            super(game);
    }

    public final void drawCredits(Graphics g) {
            this.game.drawChrome(g, (byte)0);
            // Title centred in the band above the body top.
            Fonts.titleFont.draw(g, Strings.menuTexts[4], 88, (GameCanvas.getBodyTop() - Fonts.titleFont.height) / 2, Graphics.HCENTER);
            int textY = GameCanvas.getBodyTop() + 5;

            for (int i = 0; i < lines.length; ++i) {
                Fonts.smallFont.draw(g, lines[i], 10, textY, Graphics.LEFT);
                textY += lineHeight;
            }
            this.game.drawSoftKeys(g, null, "BACK", false);
    }

    public final void handleKey(int key) {
            if (Fonts.isBack(key)) {
                close();
            }
    }

    public final void onKeyReleased(int key) {
            
    }
    
    public final void onTick(byte elapsedHalfSeconds) {
            
    }

    /**
     * Drops the mainMenu reference and the lines, so drawCredits must not run after closing.
     */
    public final void close() {
        this.game.mainMenu = null;
        lines = null;
	}

    public final void onActiveChanged(boolean isActive) {
        
	}

    public final void onResult(DialogResult dlgResult, byte bResult) {
	}
};
