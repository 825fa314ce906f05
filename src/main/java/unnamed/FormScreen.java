package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A modal box in the canvas's dialog slot, drawn over every layer; it takes every key first.
 */
public abstract class FormScreen {
    protected GameCanvas canvas;

    public FormScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public abstract void paint(Graphics g);

    /** Returns true when the key was consumed. */
    public abstract boolean handleKey(int key);

    public abstract void onResult(DialogResult result, byte action);

    public abstract boolean isPersistent();
}
