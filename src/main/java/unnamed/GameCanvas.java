package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one Canvas of the game. It holds the layers, top first: dialog, optionMenu, popupScreen,
 * subScreen, screen and world. Keys go to the top layer that exists; painting runs bottom first.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final String[] FRAME_TITLES = { "QUEST", "SPELLS", "SKILL", "MAIL", "HOTKEY",
            "TEAM", "MAP", "GUILD", "SET", "CHARGE" };

    public GameMidlet midlet;
    public FormScreen dialog;
    public OptionMenu optionMenu;
    public BaseScreen popupScreen;
    public BaseScreen subScreen;
    public BaseScreen screen;
    public World world;
    /** True while the world has the focus: no layer above it. */
    public boolean worldActive;
    /** 2 while MainMenu is up, 1 while a module opened from it is up, else 0. */
    public int menuState;
    public boolean reloadPending;

    private boolean loading = true;
    private boolean running = true;
    private boolean returning;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Loads the resources, then repaints until switchMode(2) stops the game. */
    public final void run() {
        ImageRes.loadImages(midlet.getClass());
        Loader.setProgress(100, (byte) 2);
        synchronized (this) {
            loading = false;
            showMain(true);
        }
        while (running) {
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        synchronized (this) {
            g.setClip(0, 0, 176, 220);
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            if (loading) {
                g.setColor(0x5E5242);
                g.drawRect(28, 150, 120, 8);
                g.fillRect(30, 152, 116 * Loader.progress / 100, 4);
                return;
            }
            if (world != null) {
                world.paint(g);
            }
            if (screen != null) {
                screen.paint(g);
            }
            if (subScreen != null) {
                subScreen.paint(g);
            }
            if (popupScreen != null) {
                popupScreen.paint(g);
            }
            if (optionMenu != null) {
                optionMenu.paint(g);
            }
            if (dialog != null) {
                dialog.paint(g);
            }
        }
    }

    protected final void keyPressed(int key) {
        synchronized (this) {
            if (loading) {
                return;
            }
            if (dialog != null) {
                dialog.handleKey(key);
            } else if (optionMenu != null) {
                optionMenu.handleKey(key);
            } else if (top() != null) {
                top().handleKey(key);
            }
            settle();
        }
        repaint();
    }

    protected final void keyReleased(int key) {
        synchronized (this) {
            if (loading || dialog != null || optionMenu != null) {
                return;
            }
            BaseScreen top = top();
            if (top != null) {
                top.onKeyReleased(key);
            }
            settle();
        }
    }

    /** The top layer below the option menu, the world last. */
    private BaseScreen top() {
        if (popupScreen != null) {
            return popupScreen;
        }
        if (subScreen != null) {
            return subScreen;
        }
        if (screen != null) {
            return screen;
        }
        return world;
    }

    /**
     * After a key or a result: shows a pending level-up once no module is open, reopens MainMenu
     * after returnToGame, and shows the cover when no world and no layer is left. A direction
     * recorded by this key is followed only when it closed the module.
     */
    private void settle() {
        if (GameState.levelPoints != null && world != null && screen == null && subScreen == null && popupScreen == null) {
            returning = false;
            menuState = 0;
            screen = new LevelUpScreen(this);
            world.playLevelUp();
        }
        if (returning) {
            returning = false;
            if (menuState == 1 && screen == null && subScreen == null && world != null) {
                if (GameState.menuState == null) {
                    GameState.menuState = new MainMenu(this);
                }
                screen = GameState.menuState;
                menuState = 2;
                GameState.menuState.follow();
            } else if (screen == null) {
                menuState = 0;
            }
        }
        Fonts.lastDirection = -1;
        if (world == null && screen == null && subScreen == null && popupScreen == null && dialog == null) {
            showMain(true);
        }
        worldActive = popupScreen == null && subScreen == null && screen == null;
    }

    /**
     * Starts a request in its own thread; showLoading puts a LoadingScreen in the dialog slot.
     * notify asks for the retry box when the connection breaks.
     */
    public final void request(byte target, boolean showLoading, boolean notify, short code, String url) {
        DialogResult r = new DialogResult(this, target, notify, code, url);
        GameState.dialog = r;
        new Thread(r).start();
        if (showLoading) {
            dialog = new LoadingScreen(this, r);
        }
    }

    /** True while no layer and no option menu covers s: its soft keys are the ones that act. */
    final boolean isTop(BaseScreen s) {
        return optionMenu == null && top() == s;
    }

    /** A cancelled request's reply is dropped. */
    public final void removeTransaction(DialogResult r) {
        if (GameState.dialog == r) {
            GameState.dialog = null;
        }
    }

    /** Called by a DialogResult when its reply has been read into GameState. */
    final void finish(DialogResult r, byte result) {
        synchronized (this) {
            if (r.cancelled) {
                return;
            }
            if (dialog instanceof LoadingScreen && ((LoadingScreen) dialog).isTarget(r)) {
                dialog = null;
            }
            BaseScreen top = top();
            if (top != null) {
                top.onResult(r, result);
            }
            settle();
        }
        repaint();
    }

    /** Called by a DialogResult whose connection broke. */
    final void fail(DialogResult r) {
        synchronized (this) {
            if (r.cancelled) {
                return;
            }
            if (r.notify) {
                dialog = new MessageBox(this, Strings.get((byte) 1), (byte) 3);
            } else {
                dialog = null;
                GameState.errorText = Strings.get((byte) 1);
                BaseScreen top = top();
                if (top != null) {
                    top.onResult(r, (byte) 2);
                }
            }
            settle();
        }
        repaint();
    }

    /** A module is done: its layers close and the game, or MainMenu, comes back. */
    public final void returnToGame() {
        popupScreen = null;
        subScreen = null;
        screen = null;
        optionMenu = null;
        returning = true;
    }

    /** Clears every layer and the world and puts the cover in screen. */
    public final void showMain(boolean reset) {
        world = null;
        popupScreen = null;
        subScreen = null;
        optionMenu = null;
        menuState = 0;
        GameState.menuState = null;
        MainMenu.selected = 0;
        screen = new MainMenuScreen(this);
    }

    /** Ends the login phase: its screens close. */
    public final void closeSession() {
        popupScreen = null;
        subScreen = null;
        screen = null;
        optionMenu = null;
    }

    /** 0 the game, 2 the end; entering the game with reloadPending loads the world. */
    public final void switchMode(int mode, boolean keepLayers) {
        if (!keepLayers) {
            optionMenu = null;
            popupScreen = null;
            subScreen = null;
        }
        if (mode == 0 && reloadPending && world != null) {
            reloadPending = false;
            world.load();
        }
        if (mode == 2) {
            running = false;
        }
    }

    /** Takes a pick that neither the world nor a layer owns: there is nothing to do with it. */
    public final void onMenuSelect(byte index) {
    }

    public static int getHeaderHeight() {
        return ImageRes.bgLabel.getHeight() + ImageRes.bgBtn.getHeight() + ImageRes.bgLine.getHeight();
    }

    public static int getFooterHeight() {
        return ImageRes.bgBtn.getHeight();
    }

    /** The full-screen background with its header and soft key bars. */
    public final void drawBackground(Graphics g, byte type) {
        Draw.fillRect(g, ImageRes.colorTable[type % ImageRes.colorTable.length], 0, 0, 176, 220);
        g.drawImage(ImageRes.bgLabel, 0, 0, 0);
        g.drawImage(ImageRes.bgBtn, 0, ImageRes.bgLabel.getHeight(), 0);
        g.drawImage(ImageRes.bgLine, 0, ImageRes.bgLabel.getHeight() + ImageRes.bgBtn.getHeight(), 0);
        g.drawImage(ImageRes.bgBtn, 0, 220 - getFooterHeight(), 0);
    }

    /** The background of a module, with its icon and title in the header. */
    public final void drawFrame(Graphics g, byte group, byte tab) {
        drawBackground(g, (byte) 0);
        Image[] icons = { ImageRes.iconTeam, ImageRes.iconSpells, ImageRes.iconSkills, ImageRes.iconSociality,
                ImageRes.iconHotkey, ImageRes.iconTeam, ImageRes.iconMap, ImageRes.iconGuild, ImageRes.iconSet, ImageRes.iconCharge };
        Image icon = icons[group];
        int y = ImageRes.bgLabel.getHeight();
        if (icon != null) {
            g.drawImage(icon, 4, y + (ImageRes.bgBtn.getHeight() - icon.getHeight()) / 2, 0);
        }
        Fonts.titleFont.drawString(g, FRAME_TITLES[group], 88, y + (ImageRes.bgBtn.getHeight() - Fonts.titleFont.height) / 2, Graphics.HCENTER);
    }

    /** Soft key labels; overlay screens draw them without the bar. */
    public final void drawSoftKeys(Graphics g, String left, String right, boolean overlay) {
        int y = 220 - getFooterHeight();
        if (!overlay) {
            g.drawImage(ImageRes.bgBtn, 0, y, 0);
        }
        y += (getFooterHeight() - Fonts.titleFont.height) / 2;
        if (left != null) {
            Fonts.titleFont.drawString(g, left, 4, y, Graphics.LEFT);
        }
        if (right != null) {
            Fonts.titleFont.drawString(g, right, 172, y, Graphics.RIGHT);
        }
    }

    /** Draws gold, silver and copper: amount / 10000, amount / 100 % 100 and amount % 100. */
    public static void drawMoney(Graphics g, int x, int y, int amount) {
        int[] parts = { amount / 10000, amount / 100 % 100, amount % 100 };
        for (int i = 0; i < 3; i++) {
            if (parts[i] > 0 || (i == 2 && amount == 0)) {
                x += Fonts.whiteFont.drawString(g, String.valueOf(parts[i]), x, y, Graphics.LEFT) + 1;
                g.drawImage(ImageRes.moneyImages[i], x, y, 0);
                x += ImageRes.moneyImages[i].getWidth() + 2;
            }
        }
    }
}
