package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One text style read from a .ssf file: int colour (0xRRGGBB), byte height, byte spacing. The
 * glyphs are the small plain system font, drawn in the colour. Every line is height + spacing
 * pixels tall, and every anchor is taken as top-aligned.
 */
public final class Font {
    /** The glyph height, 12 on the default MicroEmulator device. */
    public int height;
    /** Blank pixels below each line. */
    public int spacing;
    public int color;

    private javax.microedition.lcdui.Font system;

    public Font(DataInputStream in) throws IOException {
        this.color = in.readInt();
        this.height = in.readByte();
        this.spacing = in.readByte();
        in.close();
        this.system = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
    }

    /** The distance from one line to the next. */
    public final int getHeight() {
        return this.height + this.spacing;
    }

    /**
     * Anchor 1 centres on x and 8 ends at x; anything else (0, 4) starts at x. Returns the width
     * drawn, 0 for a null string.
     */
    public final int drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return 0;
        }
        g.setFont(this.system);
        g.setColor(this.color);
        g.drawString(s, x, y, horizontal(anchor) | Graphics.TOP);
        return this.system.stringWidth(s);
    }

    public final int charsWidth(char[] c) {
        if (c == null) {
            return 0;
        }
        return this.system.charsWidth(c, 0, c.length);
    }

    /**
     * Breaks the text at spaces so every line fits width, and always at '\n'. A word wider than
     * width is cut where it stops fitting. A trailing '\n' adds no empty line; null or "" gives no
     * lines.
     */
    public final String[] wrap(String s, int width) {
        Vector lines = new Vector();
        if (s != null) {
            int len = s.length();
            int start = 0;
            while (start < len) {
                int end = s.indexOf('\n', start);
                if (end < 0) {
                    end = len;
                }
                wrapParagraph(s.substring(start, end), width, lines);
                start = end + 1;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Draws the wrapped lines from y down and returns the y below the last line. */
    public final int drawWrapped(Graphics g, String s, int x, int y, int w, int anchor) {
        String[] lines = wrap(s, w);
        for (int i = 0; i < lines.length; i++) {
            drawString(g, lines[i], x, y, anchor);
            y += getHeight();
        }
        return y;
    }

    /**
     * Draws the wrapped lines inside the w x h box at x,y (x is the box's left, centre or right
     * edge by anchor); lines below the box are cut.
     */
    public final void drawWrapped(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        if (s == null) {
            return;
        }
        drawClipped(g, s, x, y, y, w, h, anchor);
    }

    /**
     * Draws one line, cut to the columns clipX..clipX + clipW. The rows are not clipped.
     */
    public final void drawRow(Graphics g, String s, int x, int y, int clipX, int clipW, int anchor) {
        if (s == null) {
            return;
        }
        g.setClip(clipX, 0, clipW, 220);
        drawString(g, s, x, y, anchor);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * Draws the text wrapped to w from y, which may lie above clipTop when the text is scrolled,
     * showing only the rows clipTop..clipTop + h. Returns the y below the last line, drawn or
     * not.
     */
    public final int drawClipped(Graphics g, String s, int x, int y, int clipTop, int w, int h, int anchor) {
        String[] lines = wrap(s, w);
        if (lines.length == 0) {
            return y;
        }
        int left = x;
        switch (horizontal(anchor)) {
        case Graphics.HCENTER:
            left = x - w / 2;
            break;
        case Graphics.RIGHT:
            left = x - w;
            break;
        }
        int lineHeight = getHeight();
        if (h > 0) {
            g.setClip(left, clipTop, w, h);
        }
        for (int i = 0; i < lines.length; i++) {
            // Lines wholly outside the band are skipped.
            if (h > 0 && y + lineHeight > clipTop && y < clipTop + h) {
                drawString(g, lines[i], x, y, anchor);
            }
            y += lineHeight;
        }
        g.setClip(0, 0, 176, 220);
        return y;
    }

    private static int horizontal(int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            return Graphics.HCENTER;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            return Graphics.RIGHT;
        }
        return Graphics.LEFT;
    }

    /** Adds the lines of one paragraph (no '\n' in it); an empty one is an empty line. */
    private void wrapParagraph(String p, int width, Vector lines) {
        int len = p.length();
        if (len == 0) {
            lines.addElement("");
            return;
        }
        int pos = 0;
        while (pos < len) {
            // Longest run from pos that fits; at least one character so the loop always moves.
            int end = pos + 1;
            while (end < len && this.system.substringWidth(p, pos, end + 1 - pos) <= width) {
                end++;
            }
            if (end >= len) {
                lines.addElement(p.substring(pos));
                return;
            }
            int space = p.lastIndexOf(' ', end);
            if (space > pos) {
                // Breaks at the last space that fits, and drops it.
                lines.addElement(p.substring(pos, space));
                pos = space + 1;
            } else {
                lines.addElement(p.substring(pos, end));
                pos = end;
            }
            // Spaces at the start of a wrapped line are dropped.
            while (pos < len && p.charAt(pos) == ' ') {
                pos++;
            }
        }
    }
}
