/*
 * Composes a mail in a TO field and a MESSAGE field. SEND copies the reply id, addressee and text
 * into GameState and requests 3022, while the left key requests page 1 of the mail list with 3023;
 * both replies come back through onResult. The composer can sit in the subScreen slot over another
 * screen or be the main screen, and close and the 3023 branch check which slot holds it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Writes a mail: TO and MESSAGE fields, SEND sends 3022. The left tab goes back to the mail list
 * (3023).
 */
public final class MailSendScreen extends BaseScreen {
    private int replyId;
    private TextInput[] fields = new TextInput[2];
    private byte focus;

    /**
     * A null addressee starts the focus in TO; a given one, as for a reply, starts it in MESSAGE.
     */
    public MailSendScreen(GameCanvas canvas, int replyId, String to) {
        super(canvas);
        this.replyId = replyId;
        fields[0] = new TextInput(Fonts.whiteFont, StringUtil.orDefault(to, ""), 16, (byte) 0);
        fields[1] = new TextInput(Fonts.whiteFont, "", 100, (byte) 0);
        focus = (byte) (to == null ? 0 : 1);
    }

    public final void paint(Graphics g) {
        canvas.drawFrame(g, (byte) 3, (byte) 2);
        int y = GameCanvas.getHeaderHeight() + 5;
        int boxHeight = Fonts.whiteFont.getHeight() + 6;
        Fonts.yellowFont.drawString(g, "TO:", 10, y, Graphics.LEFT);
        y += Fonts.yellowFont.getHeight();
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, focus == 0 ? 0x46537E : 0x43382A, 10, y, 156, boxHeight);
        fields[0].paint(g, 15, y + 3, 146, Graphics.LEFT);
        y += boxHeight + 4;
        Fonts.yellowFont.drawString(g, "MESSAGE:", 10, y, Graphics.LEFT);
        y += Fonts.yellowFont.getHeight();
        // The message box stretches down to 5 px above the footer, so its height follows from the
        // header, label and font sizes.
        int messageHeight = 220 - GameCanvas.getFooterHeight() - 5 - y;
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, focus == 1 ? 0x46537E : 0x43382A, 10, y, 156, messageHeight);
        fields[1].draw(g, 15, y + 3, 146, messageHeight - 6);
        canvas.drawSoftKeys(g, "SEND", StringUtil.isEmpty(fields[focus].getText()) ? "BACK" : "CLEAR", false);
    }

    public final void handleKey(int key) {
        // The focused TextInput takes editing keys first, so the left key leaves for the mail list
        // only when the field does not consume it.
        if (fields[focus].handleKey(key)) {
            return;
        }
        if (Fonts.isLeftKey(key)) {
            GameState.mailPage = 1;
            canvas.request((byte) 0, true, true, (short) 3023, GameState.requestUrl);
        } else if (Fonts.isUp(key, true) || Fonts.isDown(key, true)) {
            // 1 - focus toggles between the two fields, so up and down both just switch.
            focus = (byte) (1 - focus);
        } else if (Fonts.isFire(key, true)) {
            // Both fields are checked before anything is written to GameState, so an incomplete
            // mail leaves the previous values there.
            if (StringUtil.isEmpty(fields[0].getText()) || StringUtil.isEmpty(fields[1].getText())) {
                canvas.dialog = new MessageBox(canvas, "PLEASE INPUT THE ADDRESSEE AND THE MESSAGE.", (byte) 0);
                return;
            }
            GameState.replyId = replyId;
            GameState.mailTo = fields[0].getText();
            GameState.mailText = fields[1].getText();
            canvas.request((byte) 0, true, true, (short) 3022, GameState.requestUrl);
        } else if (Fonts.isBack(key)) {
            close();
        }
    }

    public final void onKeyReleased(int key) {
        fields[focus].onKeyReleased(key);
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        // As a subScreen it just uncovers the layer beneath; as the main screen it ends the whole
        // module through returnToGame.
        if (canvas.subScreen == this) {
            canvas.subScreen = null;
        } else {
            canvas.returnToGame();
        }
    }

    public final void onActiveChanged(boolean active) {
    }

    public final void onResult(DialogResult result, byte action) {
        if (result == null) {
            return;
        }
        // Any failed reply shows the failure text whatever its code, and the composer stays open.
        if (action != 1) {
            canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
        } else if (result.code == 3022) {
            canvas.dialog = new MessageBox(canvas, "YOUR MAIL HAS BEEN SENT.", (byte) 0);
            // The sent box stays in the dialog slot on top while close removes the composer
            // beneath it.
            close();
        } else if (result.code == 3023) {
            // Page 1 was loaded, so the list below (if any) is built anew for it.
            if (canvas.subScreen == this) {
                canvas.subScreen = null;
            }
            canvas.screen = new MailScreen(canvas);
        }
    }
}
