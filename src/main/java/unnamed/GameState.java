package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * What the client knows of the game: filled by the replies that DialogResult reads, read by the
 * screens.
 */
public final class GameState {
    /** The login servlet, from the MIDlet property Login-URL. */
    public static String loginUrl = "http://203.0.113.10:8080/server/servlet";
    /** The game server picked in the server list. */
    public static String requestUrl;
    /** The request in flight, kept for a retry. */
    public static DialogResult dialog;
    /** The text of the last failure the server sent. */
    public static String errorText = "";
    public static int sessionId;
    public static Random random = new Random();

    public static VersionInfo versionInfo;
    /** The bulletin text of the start reply. */
    public static String messages;
    /** Servers as String[] { name, url }. */
    public static Vector serverList;
    public static Vector countries;
    /** Which cover item sent the start request. */
    public static byte coverPick;
    public static String account;
    public static String password;
    public static String country;

    public static Vector characters;
    public static PlayerCharacter selectedCharacter;
    public static Session session;

    public static Npc player;
    public static Npc targetNpc;
    public static Vector npcs;
    public static Vector givers;
    /** Accepted quests as int[] { questId, giverId }. */
    public static Vector accepted;
    public static int exchangeRate = 100;
    public static int pendingCoins;
    public static Inventory inventory;
    public static Item selectedItem;
    public static short[] levelPoints;
    public static Vector buffs;
    public static int[] playerPos;
    public static String titleText;
    public static String mapTitle;
    /** The in-game MainMenu, kept so that it keeps its selection. */
    public static MainMenu menuState;
    /** The text a reply returned for a Popup. */
    public static String infoText;

    public static QuestList quests;
    public static QuestEntry selectedQuest;
    public static int activeQuestId;
    public static int deadline;

    public static BulletinEntry pendingSend;
    public static BulletinEntry pendingEntry;
    public static Vector bulletins;
    public static boolean bulletinsChanged;

    public static Mailbox mailbox = new Mailbox();
    public static MailItem currentMail;
    public static byte mailPage = 1;
    public static byte mailPageCount = 1;
    public static int replyId;
    public static String mailTo;
    public static String mailText;

    public static ItemData itemData = new ItemData();
    public static Vector allItems;
    public static byte selectedId;
    public static byte quantity = 1;
    public static byte maxQuantity = 1;
    public static int target;
    public static boolean skillRaised;
    public static short newSkillLevel;

    public static void setState(byte state) {
        ConnState.current = state;
    }
}
