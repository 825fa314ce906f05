/*
 * Draws the module icons as a three-by-three grid with the selected label below, and on fire
 * starts the chosen module. Most modules send a request whose reply comes back through onResult
 * and replaces the screen, while others open a screen, subScreen or dialog directly. Opening sets
 * canvas.menuState to 1, so that after returnToGame the canvas's settle puts this menu back and
 * calls follow, which uses a recorded direction to step to the neighbouring module. The menu may
 * sit in the screen or the subScreen slot, and open and close check which.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game menu: one icon for each module and EXIT. It is kept in GameState.menuState so that
 * it keeps its selection; a module left with a direction key opens its neighbour.
 */
public final class MainMenu extends BaseScreen {
    /**
     * Nine labels fill the 3x3 grid; their order must match the icons in iconOf and the cases in
     * open and follow.
     */
    private static final String[] LABELS = { "BUFF", "MAP", "QUEST", "MAIL", "SKILL", "CHARGE", "CHAT", "BULLETIN", "EXIT" };
    /** Static, so that a module that drops GameState.menuState does not drop the selection. */
    static byte selected;

    public MainMenu(GameCanvas canvas) {
        super(canvas);
        GameState.menuState = this;
    }

    private static Image iconOf(int item) {
        Image[] icons = { ImageRes.iconActor, ImageRes.iconMap, ImageRes.iconTeam, ImageRes.iconSociality,
                ImageRes.iconSkills, ImageRes.iconCharge, ImageRes.iconGuild, ImageRes.iconConsign, ImageRes.iconEscape };
        return icons[item];
    }

    public final void paint(Graphics g) {
        int cell = 40;
        // With cells of 40 px, x0 = (176 - 120) / 2 = 28 centres the grid across; y0 centres the
        // grid and its label in the space above the footer.
        int x0 = (176 - cell * 3) / 2;
        int y0 = (220 - GameCanvas.getFooterHeight() - cell * 3 - Fonts.titleFont.getHeight()) / 2;
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, x0 - 6, y0 - 6, cell * 3 + 12, cell * 3 + Fonts.titleFont.getHeight() + 12);
        for (int i = 0; i < LABELS.length; i++) {
            // Row-major layout: item 4 sits in column 1 of row 1, at x = 28 + 40 = 68.
            int x = x0 + (i % 3) * cell;
            int y = y0 + (i / 3) * cell;
            if (i == selected) {
                Draw.fillRect(g, 0x46537E, x + 2, y + 2, cell - 4, cell - 4);
            }
            Image icon = iconOf(i);
            g.drawImage(icon, x + (cell - icon.getWidth()) / 2, y + (cell - icon.getHeight()) / 2, 0);
        }
        Fonts.titleFont.drawString(g, LABELS[selected], 88, y0 + cell * 3, Graphics.HCENTER);
        // Soft keys are drawn only when nothing covers the menu, so a layer drawn over it owns the
        // bar.
        if (canvas.isTop(this)) {
            canvas.drawSoftKeys(g, "OK", "BACK", false);
        }
    }

    public final void handleKey(int key) {
        if (Fonts.isLeft(key, false)) {
            // Adding length - 1 instead of subtracting 1 keeps the modulo non-negative: 0 wraps to
            // 8.
            selected = (byte) ((selected + LABELS.length - 1) % LABELS.length);
        } else if (Fonts.isRight(key, false)) {
            selected = (byte) ((selected + 1) % LABELS.length);
        } else if (Fonts.isUp(key, false)) {
            // Up and down move three places modulo nine, so the column is kept: from 1, up gives
            // (1 + 6) % 9 = 7.
            selected = (byte) ((selected + LABELS.length - 3) % LABELS.length);
        } else if (Fonts.isDown(key, false)) {
            selected = (byte) ((selected + 3) % LABELS.length);
        } else if (Fonts.isFire(key, false)) {
            open();
        } else if (Fonts.isBack(key)) {
            close();
        }
    }

    /** Called when a module was left: a direction key recorded there opens the neighbour. */
    public final void follow() {
        // Direction 0 steps forward and 2 steps back; any other value, including the -1 that
        // settle writes after each key, opens nothing.
        if (Fonts.lastDirection == 0 || Fonts.lastDirection == 2) {
            selected = (byte) ((selected + (Fonts.lastDirection == 0 ? 1 : LABELS.length - 1)) % LABELS.length);
            // EXIT is skipped so leaving a module never lands on the exit prompt: forward from 7
            // goes to 0, and back from 0 goes to 7.
            if (selected == LABELS.length - 1) {
                selected = (byte) (Fonts.lastDirection == 0 ? 0 : LABELS.length - 2);
            }
            open();
        }
    }

    private void open() {
        // The menu takes the screen slot first, so a module that opens only a subScreen or a
        // dialog shows over it.
        canvas.screen = this;
        if (canvas.subScreen == this) {
            canvas.subScreen = null;
        }
        switch (selected) {
        case 0:
            GameState.targetNpc = null;
            canvas.request((byte) 0, true, true, (short) 2003, GameState.requestUrl);
            break;
        case 1:
            // The position is copied before MapScreen is built, so the map shows where the player
            // stood when it was opened.
            GameState.playerPos = new int[] { GameState.player.x, GameState.player.y };
            GameState.titleText = GameState.mapTitle;
            canvas.screen = new MapScreen(canvas);
            break;
        case 2:
            canvas.request((byte) 0, true, true, (short) 3003, GameState.requestUrl);
            break;
        case 3:
            GameState.mailPage = 1;
            canvas.request((byte) 0, true, true, (short) 3018, GameState.requestUrl);
            break;
        case 4:
            // The crafting screen starts from the first category with a quantity of 1.
            GameState.selectedId = 0;
            GameState.quantity = 1;
            canvas.request((byte) 0, true, true, (short) 3015, GameState.requestUrl);
            break;
        case 5:
            canvas.subScreen = new CoinExchangeScreen(canvas);
            break;
        case 6:
            if (GameState.targetNpc == null) {
                canvas.dialog = new MessageBox(canvas, "PLEASE SELECT A TARGET FIRST.", (byte) 0);
                // Returns before menuState is set, so no module counts as open and the menu stays
                // up under the message.
                return;
            }
            GameState.pendingSend = new BulletinEntry();
            GameState.pendingSend.targetId = GameState.targetNpc.id;
            canvas.subScreen = new MessageComposeScreen(canvas, (byte) 0, "TO: " + GameState.targetNpc.name, (byte) 0);
            break;
        case 7:
            canvas.subScreen = new MessageComposeScreen(canvas, (byte) 0, "BULLETIN", (byte) 1);
            break;
        case 8:
            canvas.dialog = new MessageBox(canvas, "EXIT THE GAME?", (byte) 1);
            // EXIT only opens the prompt; the answer goes to the MessageBox, and menuState keeps
            // its value.
            return;
        }
        // Marks a module as open, so that returnToGame brings this menu back through settle.
        canvas.menuState = 1;
    }

    public final void onKeyReleased(int key) {
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        if (canvas.subScreen == this) {
            canvas.subScreen = null;
        } else {
            canvas.screen = null;
        }
        // menuState 0 keeps settle from reopening the menu.
        canvas.menuState = 0;
    }

    public final void onActiveChanged(boolean active) {
    }

    public final void onResult(DialogResult result, byte action) {
        if (result == null) {
            return;
        }
        if (action != 1) {
            canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
            return;
        }
        // The buff reply opens as a subScreen, keeping the menu visible beneath it; the other
        // modules replace the menu in the screen slot, and other codes are ignored.
        switch (result.code) {
        case 2003:
            canvas.subScreen = new BuffScreen(canvas);
            break;
        case 3003:
            canvas.screen = new QuestScreen(canvas);
            break;
        case 3018:
            canvas.screen = new MailScreen(canvas);
            break;
        case 3015:
            canvas.screen = new EnchantScreen(canvas);
            break;
        }
    }
}
