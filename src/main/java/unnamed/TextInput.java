package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text field typed on the phone keys. Mode 0 is text: each digit key cycles through its
 * letters, and pressing the same key again within a second replaces the last character with the
 * next one. Mode 1 takes digits only. CLEAR and the right soft key delete the last character.
 * Direction keys, fire, '*' and '#' are left to the screen.
 */
public final class TextInput {
    private static final String[] LETTERS = new String[] { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6",
            "pqrs7", "tuv8", "wxyz9" };
    /** A second press of the same key within this many ms cycles the letter. */
    private static final long REPEAT_MS = 1000;
    private static final int KEY_CLEAR = -8;

    private Font font;
    private StringBuffer text;
    private int maxLength;
    private byte mode;
    private int lastKey = 0;
    private long lastTime = 0;
    private int letterIndex = 0;
    /** The key handleKey took last, until it is released; 0 for none. */
    private int heldKey = 0;

    public TextInput(Font font, String text, int maxLength, byte mode) {
        this.font = font;
        this.maxLength = maxLength;
        this.mode = mode;
        setText(text);
    }

    /** Returns true when the key was taken. Delete keys on an empty field are not taken. */
    public final boolean handleKey(int key) {
        if (key >= '0' && key <= '9') {
            if (this.mode == 1) {
                if (this.text.length() < this.maxLength) {
                    this.text.append((char) key);
                }
            } else {
                String letters = LETTERS[key - '0'];
                long now = System.currentTimeMillis();
                if (key == this.lastKey && now - this.lastTime < REPEAT_MS && this.text.length() > 0) {
                    this.letterIndex = (this.letterIndex + 1) % letters.length();
                    this.text.setCharAt(this.text.length() - 1, letters.charAt(this.letterIndex));
                } else if (this.text.length() < this.maxLength) {
                    this.letterIndex = 0;
                    this.text.append(letters.charAt(0));
                }
                this.lastKey = key;
                this.lastTime = now;
            }
            this.heldKey = key;
            return true;
        }
        if (key == KEY_CLEAR || key == Fonts.KEY_SOFT_RIGHT) {
            if (this.text.length() > 0) {
                this.text.setLength(this.text.length() - 1);
                this.lastKey = 0;
                this.heldKey = key;
                return true;
            }
        }
        return false;
    }

    /** True when the released key is the one handleKey took. */
    public final boolean onKeyReleased(int key) {
        if (this.heldKey != 0 && key == this.heldKey) {
            this.heldKey = 0;
            return true;
        }
        return false;
    }

    public final String getText() {
        return this.text.toString();
    }

    /** Replaces the text as given (null is ""); the length limit applies to typing only. */
    public final void setText(String s) {
        this.text = new StringBuffer(StringUtil.orDefault(s, ""));
        this.lastKey = 0;
    }

    /**
     * One line at x,y (HCENTER centres, RIGHT ends at x, else starts at x), at most w wide: the tail
     * of the text when it does not fit, followed by a blinking cursor.
     */
    public final void paint(Graphics g, int x, int y, int w, int anchor) {
        String s = this.text.toString();
        // 2 px are kept for the cursor.
        int start = 0;
        while (start < s.length() && this.font.charsWidth(s.substring(start).toCharArray()) > w - 2) {
            start++;
        }
        s = s.substring(start);
        int textWidth = this.font.charsWidth(s.toCharArray());
        int left;
        if ((anchor & Graphics.HCENTER) != 0) {
            left = x - (textWidth + 2) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left = x - textWidth - 2;
        } else {
            left = x;
        }
        this.font.drawString(g, s, left, y, Graphics.LEFT);
        drawCursor(g, left + textWidth + 1, y);
    }

    /** A w x h box of the wrapped text; when it is too tall the last lines are shown. */
    public final void draw(Graphics g, int x, int y, int w, int h) {
        Draw.fillRect(g, 0x3A3125, x, y, w, h);
        String[] lines = this.font.wrap(this.text.toString(), w - 4);
        int lineHeight = this.font.getHeight();
        int rows = h / lineHeight;
        if (rows < 1) {
            rows = 1;
        }
        int first = lines.length > rows ? lines.length - rows : 0;
        g.setClip(x, y, w, h);
        int ly = y;
        for (int i = first; i < lines.length; i++) {
            this.font.drawString(g, lines[i], x + 2, ly, Graphics.LEFT);
            ly += lineHeight;
        }
        // The cursor follows the last line shown.
        if (lines.length == 0) {
            drawCursor(g, x + 2, y);
        } else {
            String last = lines[lines.length - 1];
            drawCursor(g, x + 2 + this.font.charsWidth(last.toCharArray()) + 1, ly - lineHeight);
        }
        g.setClip(0, 0, 176, 220);
    }

    /** Shown for half of every second. */
    private void drawCursor(Graphics g, int x, int y) {
        if ((System.currentTimeMillis() / 500) % 2 == 0) {
            g.setColor(this.font.color);
            g.drawLine(x, y, x, y + this.font.height - 1);
        }
    }
}
