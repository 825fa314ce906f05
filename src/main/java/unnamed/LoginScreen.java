/*
 * Collects account, password and country in three text inputs and sends them as request 1004 to
 * the game server picked earlier. The reply comes back through onResult, which moves on to
 * character selection or shows the failure text. The country is filled through a CountryListScreen
 * that is given the country TextInput itself and is opened as subScreen; paint sees the list's
 * chosen flag and removes it. Back returns to a new server list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Account, password and country. Fire on the country field opens CountryListScreen; fire on the
 * others logs in (1004).
 */
public final class LoginScreen extends BaseScreen {
    private static final String[] LABELS = { "ACCOUNT:", "PASSWORD:", "COUNTRY:" };
    private TextInput[] fields = new TextInput[3];
    private byte focus = 0;
    private CountryListScreen countryList;

    public LoginScreen(GameCanvas canvas) {
        super(canvas);
        // Account and country are prefilled from the last attempt; the password field always
        // starts empty.
        fields[0] = new TextInput(Fonts.whiteFont, StringUtil.orDefault(GameState.account, ""), 16, (byte) 0);
        fields[1] = new TextInput(Fonts.whiteFont, "", 16, (byte) 0);
        fields[2] = new TextInput(Fonts.whiteFont, StringUtil.orDefault(GameState.country, ""), 24, (byte) 0);
    }

    public final void paint(Graphics g) {
        // A country picked in the list closes the list.
        if (countryList != null && countryList.chosen) {
            // The slot is cleared only while it still holds this list, so another subScreen opened
            // in the meantime stays.
            if (canvas.subScreen == countryList) {
                canvas.subScreen = null;
            }
            countryList = null;
        }
        canvas.drawBackground(g, (byte) 0);
        Fonts.titleFont.drawString(g, "LOGIN", 88, ImageRes.bgLabel.getHeight() + (ImageRes.bgBtn.getHeight() - Fonts.titleFont.height) / 2, Graphics.HCENTER);
        // Each box is 6 px taller than a line of text, which is drawn 3 px below the box's top.
        int boxHeight = Fonts.whiteFont.getHeight() + 6;
        int y = GameCanvas.getHeaderHeight() + 5;
        for (int i = 0; i < 3; i++) {
            Fonts.yellowFont.drawString(g, LABELS[i], 10, y, Graphics.LEFT);
            y += Fonts.yellowFont.getHeight();
            Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, i == focus ? 0x46537E : 0x43382A, 10, y, 156, boxHeight);
            if (i == 1) {
                StringBuffer stars = new StringBuffer();
                // The password is drawn as one star per character rather than through its
                // TextInput, so its text never appears on screen.
                for (int c = fields[1].getText().length(); c > 0; c--) {
                    stars.append('*');
                }
                Fonts.whiteFont.drawString(g, stars.toString(), 15, y + 3, Graphics.LEFT);
            } else {
                fields[i].paint(g, 15, y + 3, 146, Graphics.LEFT);
            }
            y += boxHeight + 4;
        }
        // The right soft key reads CLEAR while the focused field has text and BACK while it is
        // empty, matching what the back key does.
        canvas.drawSoftKeys(g, "LOGIN", StringUtil.isEmpty(fields[focus].getText()) ? "BACK" : "CLEAR", false);
    }

    public final void handleKey(int key) {
        // The country field gets no typed input; in the other two fields the TextInput takes
        // editing keys first, and navigation sees only the keys it leaves.
        if (focus != 2 && fields[focus].handleKey(key)) {
            return;
        }
        if (Fonts.isUp(key, true)) {
            // Adding 2 modulo 3 steps back with wrap-around: focus 0 goes to 2 and 2 goes to 1.
            focus = (byte) ((focus + 2) % 3);
        } else if (Fonts.isDown(key, true)) {
            focus = (byte) ((focus + 1) % 3);
        } else if (Fonts.isFire(key, true)) {
            // The left soft key counts as fire, but on the country field only the real fire key
            // opens the list; LOGIN still logs in from there.
            if (focus == 2 && key != Fonts.KEY_SOFT_LEFT) {
                countryList = new CountryListScreen(canvas, GameState.countries, fields[2]);
                canvas.subScreen = countryList;
            } else if (StringUtil.isEmpty(fields[0].getText()) || StringUtil.isEmpty(fields[1].getText())) {
                canvas.dialog = new MessageBox(canvas, "PLEASE INPUT YOUR ACCOUNT AND PASSWORD.", (byte) 0);
            } else {
                GameState.account = fields[0].getText();
                GameState.password = fields[1].getText();
                GameState.country = fields[2].getText();
                // Asks for a loading box and, if the connection breaks, a retry box; the outcome
                // arrives through onResult.
                canvas.request((byte) 0, true, true, (short) 1004, GameState.requestUrl);
            }
        } else if (Fonts.isBack(key)) {
            // The country is only picked from the list, so CLEAR empties its field.
            if (focus == 2 && !StringUtil.isEmpty(fields[2].getText())) {
                fields[2].setText("");
                return;
            }
            close();
        }
    }

    public final void onKeyReleased(int key) {
        fields[focus].onKeyReleased(key);
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        // Back throws away the typed fields and puts a fresh server list in the screen slot.
        canvas.screen = new ServerListScreen(canvas);
    }

    public final void onActiveChanged(boolean active) {
    }

    public final void onResult(DialogResult result, byte action) {
        // Replies to any request other than the login are ignored here.
        if (result == null || result.code != 1004) {
            return;
        }
        // Only action 1 moves on to character selection; any other action shows the failure text
        // of Strings entry -1.
        if (action == 1) {
            canvas.screen = new CharacterSelectScreen(canvas);
        } else {
            canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
        }
    }
}
