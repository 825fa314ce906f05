package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text that scrolls sideways (a marquee) when it is wider than its room. Each draw
 * moves it STEP pixels; the text comes round again after a GAP pixel gap.
 */
public final class DetailPanel {
    private static final int STEP = 2;
    private static final int GAP = 24;

    private Font font;
    private String text;
    /** The widest the line may be drawn. */
    private int width;
    /** The lowest screen row the line may reach. */
    private int height;
    private int textWidth;
    private int offset = 0;

    public DetailPanel(Font font, String text, int width, int height) {
        this.font = font;
        this.text = text;
        this.width = width;
        this.height = height;
        this.textWidth = Draw.textWidth(font, text);
    }

    /** Draws the line with its left at x,y, cut to x..x + w; a null text draws nothing. */
    public final void draw(Graphics g, int x, int y, int w) {
        if (this.text == null) {
            return;
        }
        if (w > this.width) {
            w = this.width;
        }
        int h = this.font.getHeight();
        if (y + h > this.height) {
            h = this.height - y;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        g.setClip(x, y, w, h);
        if (this.textWidth <= w) {
            this.font.drawString(g, this.text, x, y, Graphics.LEFT);
        } else {
            this.font.drawString(g, this.text, x - this.offset, y, Graphics.LEFT);
            this.font.drawString(g, this.text, x - this.offset + this.textWidth + GAP, y, Graphics.LEFT);
            this.offset += STEP;
            if (this.offset >= this.textWidth + GAP) {
                this.offset = 0;
            }
        }
        g.setClip(0, 0, 176, 220);
    }
}
