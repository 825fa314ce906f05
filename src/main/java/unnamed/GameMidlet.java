package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: reads the login URL, creates the canvas, sets it current and starts its loop.
 */
public final class GameMidlet extends MIDlet {
    private GameCanvas canvas;

    protected final void startApp() {
        if (canvas == null) {
            String url = getAppProperty("Login-URL");
            if (url != null) {
                GameState.loginUrl = url.trim();
            }
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        canvas.switchMode(2, true);
    }
}
