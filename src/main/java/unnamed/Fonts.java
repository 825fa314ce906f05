package unnamed;

/**
 * The fonts ImageRes.loadImages reads, the row styles by quality, and the key tests. Key codes
 * are those of MicroEmulator's default device.
 */
public final class Fonts {
    public static Font titleFont;
    public static Font inferiorFont;
    public static Font normalFont;
    public static Font excellentFont;
    public static Font advancedFont;
    public static Font epicFont;
    public static Font blueFont;
    public static Font brownFont;
    public static Font grayFont;
    public static Font greenFont;
    public static Font orangeFont;
    public static Font purpleFont;
    public static Font redFont;
    public static Font whiteFont;
    public static Font yellowFont;
    public static Font smallFont;

    /**
     * The direction key that last dismissed a yes/no box: 0 right, 1 up, 2 left, 3 down, -1
     * none yet.
     */
    public static byte lastDirection = -1;

    private static final int KEY_UP = -1;
    private static final int KEY_DOWN = -2;
    private static final int KEY_LEFT = -3;
    private static final int KEY_RIGHT = -4;
    private static final int KEY_SELECT = -5;
    static final int KEY_SOFT_LEFT = -6;
    static final int KEY_SOFT_RIGHT = -7;

    /** Quality 0 inferior, 1 normal, 2 excellent, 3 advanced, 4 epic; outside values clamp. */
    public static final Font rowFont(int i) {
        switch (i < 0 ? 0 : (i > 4 ? 4 : i)) {
        case 0:
            return inferiorFont;
        case 1:
            return normalFont;
        case 2:
            return excellentFont;
        case 3:
            return advancedFont;
        default:
            return epicFont;
        }
    }

    /**
     * The frame of the four-frame questClassImage strip for a row quality. Epic shares the last
     * frame with advanced.
     */
    public static final byte rowColor(byte i) {
        if (i < 0) {
            return 0;
        }
        if (i > 3) {
            return 3;
        }
        return i;
    }

    /** Option menu row height; padded adds 4 px between rows. */
    public static final int getLineHeight(Font f, boolean padded) {
        return f.getHeight() + (padded ? 4 : 0);
    }

    /** Key '1' gives 0 up to '9' giving 8; every other key -1. */
    public static final byte digitOf(int key) {
        if (key >= '1' && key <= '9') {
            return (byte) (key - '1');
        }
        return -1;
    }

    /* digitsPick true means the digits pick items, so 2/4/6/8/5 are not directions or fire. */

    public static final boolean isUp(int key, boolean digitsPick) {
        return key == KEY_UP || (!digitsPick && key == '2');
    }

    public static final boolean isDown(int key, boolean digitsPick) {
        return key == KEY_DOWN || (!digitsPick && key == '8');
    }

    public static final boolean isLeft(int key, boolean digitsPick) {
        return key == KEY_LEFT || (!digitsPick && key == '4');
    }

    public static final boolean isRight(int key, boolean digitsPick) {
        return key == KEY_RIGHT || (!digitsPick && key == '6');
    }

    /** The select key and the left soft key; '5' too unless the digits pick. */
    public static final boolean isFire(int key, boolean digitsPick) {
        return key == KEY_SELECT || key == KEY_SOFT_LEFT || (!digitsPick && key == '5');
    }

    /** The right soft key. */
    public static final boolean isBack(int key) {
        return key == KEY_SOFT_RIGHT;
    }

    /** The left direction key alone, which switches to the previous tab. */
    public static final boolean isLeftKey(int key) {
        return key == KEY_LEFT;
    }

    /** The right direction key alone, which switches to the next tab. */
    public static final boolean isRightKey(int key) {
        return key == KEY_RIGHT;
    }

    public static final boolean isPrevKey(int key) {
        return key == '*';
    }

    public static final boolean isNextKey(int key) {
        return key == '#';
    }

    public static final boolean isMenuKey(int key) {
        return key == '#';
    }
}
