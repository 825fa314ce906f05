/*
 * Shows version details: labels for your version, server version, update time and description,
 * then the description text from GameState.versionInfo. The constructor measures the wrapped
 * description. When the four label rows plus that text are taller than the content area, it
 * creates a ScrollBar, and paint adds the bar's offset to the starting y. Up and Down move the
 * scroller when one exists. Fire opens versionInfo.downloadUrl through platformRequest and then
 * ends the MIDlet, while Back ends it straight away.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class UpdateScreen extends FormScreen {

    /**
     * Stays null when everything fits, so each use checks for null first.
     */
    private ScrollBar textScroller;
    /**
     * The content area runs from 2 px below the header images to 2 px above the bottom button bar
     * on the 220 px screen.
     */
    private int contentTop = ImageRes.bgBtn.getHeight() + ImageRes.bgLine.getHeight() + 2;
    private int contentBottom = 220 - ImageRes.bgBtn.getHeight() - 2;
    private int cursorY;
    /**
     * Text width leaves room at the right edge for the scroll image.
     */
    private int textWidth = 169 - ImageRes.scrollImage.getWidth();
    private int textHeight;
    private int lineHeight = Fonts.yellowFont.height + Fonts.yellowFont.spacing;

    public UpdateScreen(GameCanvas game) {
        super(game);
        // Height of the four label rows: lineHeight shifted left by 2 is lineHeight times 4.
        int paramsHeight = (lineHeight << 2);
        // A null description leaves textHeight at 0.
        if (GameState.versionInfo.description != null) {
            textHeight = Fonts.yellowFont.wrap(GameState.versionInfo.description, textWidth).length * lineHeight;
        }
        // For example, lineHeight 12 and an area of 150 px with 48 px of labels and 10 text lines
        // (120 px) give 168 > 150. That makes 12 visible rows and 14 total rows.
        if (paramsHeight + textHeight > contentBottom - contentTop) {
            int visibleRows = (contentBottom - contentTop) / lineHeight;
            int totalRows = (paramsHeight + textHeight) / lineHeight;
            textScroller = new ScrollBar(lineHeight, totalRows, visibleRows);
        }
    }

    public final void paint(Graphics g) {
        this.canvas.drawBackground(g, (byte)0);
        Fonts.titleFont.drawString(g, "VERSION MESSAGES", 88, 11 + (23 - Fonts.titleFont.height) / 2, Graphics.HCENTER);
        int yScroll = 0;
        if (textScroller != null) {
            yScroll = textScroller.getOffset();
            textScroller.draw(g, 174 - ImageRes.scrollImage.getWidth(), contentTop);                    
        }
        // Rows are laid out from contentTop moved by the scroll offset, so rows that scroll past
        // either edge get skipped below.
        cursorY = contentTop + yScroll;
        // A label row is drawn only when its top lies inside the content area. cursorY still
        // advances for hidden rows so that the rows below keep their places.
        if (getVisibility(0) == 2) {
            Fonts.yellowFont.drawString(g,
                    "Your Version: ",
                    5,
                    cursorY,
                    Graphics.LEFT);
            Fonts.smallFont.drawString(g,
                    "V1.0.4",
                    5 + Fonts.yellowFont.charsWidth("Your Version: ".toCharArray()),
                    cursorY,
                    Graphics.LEFT);
        }
        cursorY += lineHeight;
        if (getVisibility(0) == 2) {
            Fonts.yellowFont.drawString(g,
                    "Server Version: ",
                    5,
                    cursorY,
                    Graphics.LEFT);
            Fonts.smallFont.drawString(g,
                    GameState.versionInfo.serverVersion,
                    5 + Fonts.yellowFont.charsWidth("Server Version: ".toCharArray()),
                    cursorY,
                    Graphics.LEFT);
        }
        cursorY += lineHeight;
        if (getVisibility(0) == 2) {
            Fonts.yellowFont.drawString(g,
                    "Update Time: ",
                    5,
                    cursorY,
                    Graphics.LEFT);
            Fonts.smallFont.drawString(g,
                    GameState.versionInfo.updateTime,
                    5 + Fonts.yellowFont.charsWidth("Update Time: ".toCharArray()),
                    cursorY,
                    Graphics.LEFT);
        }
        cursorY += lineHeight;
        if (getVisibility(0) == 2) {
            Fonts.yellowFont.drawString(g,
                    "Description: ",
                    5,
                    cursorY,
                    Graphics.LEFT);

        }
        cursorY += lineHeight;
        // The description starts no higher than contentTop and gets at most the area's height.
        // cursorY takes drawClipped's return.
        cursorY = Fonts.smallFont.drawClipped(g,
                GameState.versionInfo.description,
                5,
                cursorY,
                (cursorY < contentTop ? contentTop : cursorY),
                textWidth,
                (contentBottom - cursorY > contentBottom - contentTop ? contentBottom - contentTop : contentBottom - cursorY),
                Graphics.LEFT);
        this.canvas.drawSoftKeys(g, "UPDATE", Strings.menuTexts[Strings.menuTexts.length - 1], false);
    }

    public final boolean handleKey(int key) {
        if (Fonts.isUp(key, false)) {
            if (textScroller != null) {
                textScroller.up();
            }
        } else if (Fonts.isDown(key, false)) {
            if (textScroller != null) {
                textScroller.down();
            }
        } else if (Fonts.isFire(key, false)) {
            try {
                // A ConnectionNotFoundException only prints its trace, and the MIDlet is ended
                // either way.
                this.canvas.midlet.platformRequest(GameState.versionInfo.downloadUrl);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            this.canvas.midlet.notifyDestroyed();
        } else if (Fonts.isBack(key)) {
            this.canvas.midlet.notifyDestroyed();
        }
        return true;
    }
    
    public final boolean isPersistent() {
        return false;
    }

    public final void onResult(DialogResult result, byte action) {
        
    }

    /**
     * Classifies cursorY against the content area. It returns 0 when the row starts above
     * contentTop, 1 when cursorY plus height passes contentBottom, and 2 otherwise. For example,
     * contentTop 30 and cursorY 25 give 0. paint passes a height of 0, so 2 only means the row's
     * top is inside the area.
     */
    private byte getVisibility(int height) {
        if (cursorY < contentTop) {
            return 0;
        } else if (cursorY + height > contentBottom) {
            return 1;
        } else {
            return 2;
        }
    }
}
