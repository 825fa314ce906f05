package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that lives in one layer of the GameCanvas. close() empties its own layer.
 */
public abstract class BaseScreen {
    protected GameCanvas canvas;

    public BaseScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public abstract void paint(Graphics g);

    public abstract void handleKey(int key);

    public abstract void onKeyReleased(int key);

    /** A pick in an option menu that this screen opened. */
    public abstract void onSelectionChanged(byte index);

    public abstract void close();

    /** The answer of a yes/no MessageBox: true for OK, false for BACK. */
    public abstract void onActiveChanged(boolean active);

    /** A finished request; action is the reply's result byte. */
    public abstract void onResult(DialogResult result, byte action);
}
