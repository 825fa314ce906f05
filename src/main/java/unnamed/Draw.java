package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Panels, filled boxes, arrows and strip frames.
 */
public final class Draw {
    /** Arrow transforms. The arrow images point right, so left is a mirror. */
    public static final int DIR_LEFT = Sprite.TRANS_MIRROR;
    public static final int DIR_UP = Sprite.TRANS_ROT270;
    public static final int DIR_DOWN = Sprite.TRANS_ROT90;

    /**
     * A panel: one 1-px rectangle per border colour from the outside in, the inside filled with
     * fill, and the corner image (the top-left one) flipped into each corner. corner may be null.
     */
    public static final void drawFrame(Graphics g, Image corner, int[] colours, int fill, int x, int y, int w, int h) {
        int n = colours.length;
        for (int i = 0; i < n; i++) {
            g.setColor(colours[i]);
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
        }
        g.setColor(fill);
        g.fillRect(x + n, y + n, w - 2 * n, h - 2 * n);
        if (corner != null) {
            int cw = corner.getWidth();
            int ch = corner.getHeight();
            int anchor = Graphics.TOP | Graphics.LEFT;
            g.drawRegion(corner, 0, 0, cw, ch, Sprite.TRANS_NONE, x, y, anchor);
            g.drawRegion(corner, 0, 0, cw, ch, Sprite.TRANS_MIRROR, x + w - cw, y, anchor);
            // MIRROR_ROT180 flips top to bottom.
            g.drawRegion(corner, 0, 0, cw, ch, Sprite.TRANS_MIRROR_ROT180, x, y + h - ch, anchor);
            g.drawRegion(corner, 0, 0, cw, ch, Sprite.TRANS_ROT180, x + w - cw, y + h - ch, anchor);
        }
    }

    public static final void fillRect(Graphics g, int colour, int x, int y, int w, int h) {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
    }

    /** 0 for a null string. */
    public static final int textWidth(Font f, String s) {
        if (s == null) {
            return 0;
        }
        return f.charsWidth(s.toCharArray());
    }

    /**
     * Draws the whole image turned by transform with its top-left at x,y. DIR_UP and DIR_DOWN
     * swap the width and the height.
     */
    public static final void drawArrow(Graphics g, Image img, int x, int y, int transform) {
        if (img == null) {
            return;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws frame number frame of a horizontal strip of frames frames, each frameW x frameH;
     * a frame outside the strip is clamped.
     */
    public static final void drawSprite(Graphics g, Image img, int x, int y, int frames, int frameW, int frameH, int frame) {
        if (img == null) {
            return;
        }
        if (frame >= frames) {
            frame = frames - 1;
        }
        if (frame < 0) {
            frame = 0;
        }
        g.drawRegion(img, frame * frameW, 0, frameW, frameH, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
