package unnamed;

/**
 * The fixed texts. An id without a text gives "".
 */
public final class Strings {
    /** The cover menu. [4] is also the credits title, and the last entry is EXIT. */
    public static final String[] menuTexts = new String[] { "START", "SERVERS", "BULLETIN", "UPDATE", "CREDITS", "EXIT" };

    public static final String[] detailLabels = new String[] { "STRENGTH:", "AGILITY:", "WISDOM:", "NAME:" };

    /** Indexed by a character's rating 1 to 4, less one. */
    public static final String[] strengthNames = new String[] { "WEAK", "NORMAL", "STRONG", "MIGHTY" };
    public static final String[] agilityNames = new String[] { "SLOW", "NORMAL", "QUICK", "SWIFT" };
    public static final String[] wisdomNames = new String[] { "DULL", "NORMAL", "CLEVER", "WISE" };

    /** Message box texts. -1 is the text of the last failure the server sent. */
    public static final String get(byte id) {
        switch (id) {
        case -1:
            return GameState.errorText;
        case 1:
            return "THE CONNECTION FAILED. TRY AGAIN?";
        case 5:
            return "THE SERVER IS BUSY. PLEASE TRY AGAIN LATER.";
        case 6:
            return "THIS CHARACTER IS ALREADY IN THE GAME.";
        case 7:
            return "YOU NEED A WRITE SCROLL TO ENTER THE GAME. USE ONE FROM YOUR BAG OR BUY ONE IN THE SHOP.";
        case 10:
            return "YOUR BAG IS FULL.";
        case 22:
            return "NOT ENOUGH MATERIALS.";
        case 23:
            return "YOUR SKILL LEVEL IS TOO LOW.";
        case 24:
            return "THE ATTACHMENT HAS EXPIRED OR WAS ALREADY TAKEN.";
        }
        return "";
    }

    /** Labels, hints and yes/no questions. */
    public static final String getLabel(byte id) {
        switch (id) {
        case 0:
            return "NO QUEST";
        case 1:
            return "EMPTY SLOT. PRESS CREATE TO MAKE A NEW CHARACTER.";
        case 3:
            return "LOADING";
        case 4:
            return "DELETE THIS CHARACTER?";
        case 7:
            return "ABANDON THIS QUEST?";
        case 17:
            return "DELETE THIS MAIL?";
        }
        return "";
    }

    /** 6 to 12 are the level-up points, in the order of GameState.levelPoints. */
    public static final String getName(byte id) {
        switch (id) {
        case 6:
            return "STRENGTH";
        case 7:
            return "AGILITY";
        case 8:
            return "WISDOM";
        case 9:
            return "HP";
        case 10:
            return "MP";
        case 11:
            return "ATTACK";
        case 12:
            return "DEFENCE";
        }
        return "";
    }
}
