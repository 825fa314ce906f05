package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The position of a list that shows visible of total rows, and its bar: a track visible rows
 * tall with ImageRes.scrollImage as the thumb.
 */
public final class ScrollBar {
    /** The first row shown, 0 to total - visible. */
    public int position = 0;
    private int rowHeight;
    private int total;
    private int visible;

    public ScrollBar(int rowHeight, int total, int visible) {
        this.rowHeight = rowHeight;
        this.total = total;
        this.visible = visible;
    }

    public final void up() {
        if (this.position > 0) {
            this.position--;
        }
    }

    public final void down() {
        if (this.position < this.total - this.visible) {
            this.position++;
        }
    }

    /** The track's top-left is x,y; the thumb moves from its top to its bottom. */
    public final void draw(Graphics g, int x, int y) {
        int trackHeight = this.visible * this.rowHeight;
        int w = ImageRes.scrollImage.getWidth();
        Draw.fillRect(g, 0x2F241C, x, y, w, trackHeight);
        int room = trackHeight - ImageRes.scrollImage.getHeight();
        int range = this.total - this.visible;
        int thumbY = y;
        if (range > 0 && room > 0) {
            int pos = this.position < 0 ? 0 : (this.position > range ? range : this.position);
            thumbY += room * pos / range;
        }
        g.drawImage(ImageRes.scrollImage, x, thumbY, Graphics.TOP | Graphics.LEFT);
    }

    /** How far the list is lifted: 0 or negative. */
    public final int getOffset() {
        return -this.position * this.rowHeight;
    }
}
