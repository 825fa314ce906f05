package unnamed;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stub.GameServer;

/**
 * Starts the stand-in server and the MIDlet in MicroEmulator without a window, once for all
 * tests, and drives the canvas with keys as a player would.
 */
public abstract class GameTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, BACK = -7;
    static GameServer server;
    static GameCanvas canvas;
    private static int accounts;

    @Before
    public final void startGame() throws Exception {
        if (canvas == null) {
            server = GameServer.start(0, "V1.0.4");
            File jad = new File("target/test.jad");
            FileWriter w = new FileWriter(jad);
            w.write("MIDlet-1: Game,,unnamed.GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: Acme Games\n"
                    + "MIDlet-Version: 1.0.4\nLogin-URL: " + server.loginUrl() + "\n");
            w.close();
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet",
                    "--propertiesjad", jad.getAbsolutePath() });
            GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 200 && !(canvas != null && canvas.screen instanceof MainMenuScreen); i++) {
                Thread.sleep(50);
                canvas = (GameCanvas) javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent();
            }
        }
        synchronized (canvas) {
            canvas.dialog = null;
            canvas.showMain(true);
        }
        GameState.requestUrl = null;
        GameState.account = null;
        GameState.characters = null;
        GameState.levelPoints = null;
    }

    /** Presses and releases a key, waits for the request it started and paints a frame. */
    static void key(int code) throws InterruptedException {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        for (int i = 0; i < 200 && canvas.dialog instanceof LoadingScreen; i++) {
            Thread.sleep(20);
        }
        canvas.paint(Image.createImage(176, 220).getGraphics());
    }

    static void keys(int[] codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /** Multi-tap keys that spell a new account name: no key twice in a row. */
    static String newAccount() {
        accounts++;
        return "23" + "456789".charAt(accounts % 6) + "2" + "3456789".charAt(accounts / 6 % 7);
    }

    /** From the cover: START, the bulletin, the first server, then the account logs in. */
    static void login(String account) throws InterruptedException {
        keys(new int[] { FIRE, FIRE, FIRE });
        if (account != null) {
            type(account);
        }
        key(DOWN);
        type("1");
        key(SOFT_LEFT);
    }

    /** A new account (the field keeps it) with one character, which enters the game. */
    static void enterGame() throws InterruptedException {
        login(newAccount());
        key(FIRE);
        login(null);
        keys(new int[] { FIRE, FIRE });
    }

    /** A private field of a first-commit screen, read as the screen keeps it. */
    static Object field(Object screen, String name) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    static int number(Object screen, String name) throws Exception {
        return ((Number) field(screen, name)).intValue();
    }
}
