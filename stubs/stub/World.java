/*
 * The plain stand-in for the game's server, NOT the real one: this file holds its in-memory world
 * (accounts, sessions, characters, NPCs, quests, items, recipes, mail, buffs, bulletin) and the
 * seed data. GameServer reads and changes it while answering the client's requests.
 *
 * Seeded world (nothing else exists until requests or a test add it; there are no accounts):
 *  - map "Greenfield Village", 400x360; a new character stands at (200, 180).
 *  - NPCs 501 Elder Rowan (gives quests 601, 602), 502 Captain Mira (gives 603, 604),
 *    503 Trader Pim (no quests). Quest quality is dataId - QUEST_INDEX_BASE (100).
 *    Quest kinds: 601/603 "kill" (no combat here, so they never progress), 602 counts items made
 *    by 3016, 604 counts mails sent by 3022.
 *  - a mail-only player "Guide" (character 10000, no account) that sends the welcome mail and can
 *    be written to; characters created by 1006 get ids from 10001 and the names Hero1, Hero2, ...
 *  - crafting categories 4 smithing (recipes 4101 Iron Dagger, 4102 Iron Sword),
 *    5 tailoring (5101 Linen Cap, 5102 Linen Robe) and 9 enchanting (9101 Glimmer Rune, which the
 *    client offers as ENCHANT: its fire asks for the bag, 3001, then 3016 enchants the picked item).
 *    A new character has skill 1 in each, and materials Iron Ore 2, Coal 1, Linen 2, Thread 1:
 *    4101 and 5101 can be made once each; 4102 answers 3 (materials short); 5102 answers 5
 *    (needs skill 2) and, once the skill is 2, 3.
 *  - a new character's bag: 3101 Small Healing Potion x3, 3102 Traveler's Bread x5,
 *    2101 Wooden Shield x1, plus 4341 Write Scroll x1 for the second character created on its
 *    account only.
 *  - the scroll rule, kept simple: every SECOND character created on an account (its 2nd, 4th,
 *    ... creation, deleted ones counted) is flagged needsScroll. 1010 answers 4 (with the bag)
 *    for it until 5011 uses one 4341 from its bag; 5011 acts on the character of the last 1010.
 *    So the 4th creation needs a scroll and has none: its box offers SHOP.
 *  - buffs: a character starts with Blessing of Dawn (10 rounds), Iron Skin (3 fights) and
 *    Swift Feet (1800 seconds, counted down by the clock); NPCs have one or two unlimited ones.
 *  - two welcome mails per new character: from the player "Guide" (replyable, 250 copper and a
 *    3103 Guide's Lantern) and from "System" (not replyable, nothing attached).
 *  - Lemon Coin is bought with real money: it starts at 0 and no request adds any; only a test
 *    may set GameCharacter.lemonCoin.
 */
package stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class World {

    public static final int MAP_WIDTH = 400;
    public static final int MAP_HEIGHT = 360;
    public static final int BAG_LIMIT = 20;
    public static final int MAX_CHARACTERS = 3;
    public static final int MAIL_PAGE_SIZE = 5;
    public static final int MAILBOX_LIMIT = 100;
    public static final int QUEST_INDEX_BASE = 100;
    public static final int EXP_PER_MAKE = 50;
    public static final int EXP_PER_LEVEL = 100;
    public static final int START_GOLD = 500;
    public static final int START_EXCHANGE_RATE = 100;
    public static final int BULLETIN_KEEP = 10;
    public static final int BULLETIN_SHOWN = 5;
    public static final int SCROLL_ITEM = 4341;
    public static final int ENCHANTING = 9;
    public static final int GUIDE_ID = 10000;
    public static final long DAY = 24L * 60 * 60 * 1000;
    /** Points gained per level: STRENGTH, AGILITY, WISDOM, HP, MP, ATTACK, DEFENCE. */
    public static final int[] POINTS_PER_LEVEL = {1, 1, 1, 20, 10, 2, 2};

    public static final int QUEST_KILL = 0;
    public static final int QUEST_MAKE = 1;
    public static final int QUEST_MAIL = 2;

    // ---- the state ------------------------------------------------------------------------

    public String mapTitle = "Greenfield Village";
    public String welcomeText = "Welcome to the stand-in world! This server only lets the client run.";
    public final List<String> countries = new ArrayList<String>();
    /** Accounts by name (exact). */
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Every living character by id, including the mail-only Guide. */
    public final Map<Integer, GameCharacter> characters = new LinkedHashMap<Integer, GameCharacter>();
    public final Map<Integer, Session> sessions = new LinkedHashMap<Integer, Session>();
    public final Map<Integer, Npc> npcs = new LinkedHashMap<Integer, Npc>();
    public final Map<Integer, Quest> quests = new LinkedHashMap<Integer, Quest>();
    /** Item templates by id (bag items, products, materials). */
    public final Map<Integer, Item> catalog = new LinkedHashMap<Integer, Item>();
    public final List<Category> categories = new ArrayList<Category>();
    public final Map<Integer, Recipe> recipes = new LinkedHashMap<Integer, Recipe>();
    /** The latest bulletin posts, oldest first, at most BULLETIN_KEEP. */
    public final LinkedList<BulletinPost> bulletin = new LinkedList<BulletinPost>();
    /** Every direct message (3050), oldest first. */
    public final List<DirectMessage> directMessages = new ArrayList<DirectMessage>();

    public int nextCharacterId = GUIDE_ID + 1;
    public int nextHeroNumber = 1;
    public int nextMailId = 1;
    public int nextBagSlot = 1;
    private final Random random = new Random();

    public World() {
        seed();
    }

    // ---- classes of the state ---------------------------------------------------------------

    public static final class Account {
        public final String name;
        public String password;
        public String country;
        /** How many characters were ever created here (the scroll rule counts these). */
        public int created;
        public final List<GameCharacter> characters = new ArrayList<GameCharacter>();

        Account(String name, String password, String country) {
            this.name = name;
            this.password = password;
            this.country = country;
        }
    }

    public static final class Session {
        public final int id;
        public final Account account;
        /** The character of the last 1010 (also while it waits for a scroll). */
        public GameCharacter character;
        /** True once 1010 answered 1 for {@link #character}. */
        public boolean entered;

        Session(int id, Account account) {
            this.id = id;
            this.account = account;
        }
    }

    public static final class GameCharacter {
        public final int id;
        public final String name;
        /** Null for the mail-only Guide. */
        public final Account account;
        public byte strength, agility, wisdom, sex;
        public int level = 1;
        public int exp;
        public final int[] points = new int[7];
        public int gold = START_GOLD;
        /** Bought with real money: starts 0, no request adds any; tests may set it. */
        public int lemonCoin;
        public int wodCoin;
        public int exchangeRate = START_EXCHANGE_RATE;
        public int x = MAP_WIDTH / 2, y = MAP_HEIGHT / 2;
        public boolean needsScroll;
        /** Never set by a request (a new login ends the account's older sessions); a test may set it to see 1010 answer 3. */
        public boolean busy;
        public final List<Item> bag = new ArrayList<Item>();
        /** Accepted quests in acceptance order. */
        public final Map<Integer, AcceptedQuest> accepted = new LinkedHashMap<Integer, AcceptedQuest>();
        /** Oldest first; listed newest first. */
        public final List<Mail> mailbox = new ArrayList<Mail>();
        /** Skill level by category id. */
        public final Map<Integer, Integer> skills = new LinkedHashMap<Integer, Integer>();
        /** Owned material amount by stockId. */
        public final Map<Integer, Integer> stock = new LinkedHashMap<Integer, Integer>();
        public final List<Buff> buffs = new ArrayList<Buff>();

        GameCharacter(int id, String name, Account account) {
            this.id = id;
            this.name = name;
            this.account = account;
        }

        public int owned(int stockId) {
            Integer n = stock.get(stockId);
            return n == null ? 0 : n.intValue();
        }

        public int skill(int categoryId) {
            Integer n = skills.get(categoryId);
            return n == null ? 0 : n.intValue();
        }

        public Item bagItem(int itemId) {
            for (Item it : bag) {
                if (it.id == itemId) {
                    return it;
                }
            }
            return null;
        }

        public Mail mail(int mailId) {
            for (Mail m : mailbox) {
                if (m.id == mailId) {
                    return m;
                }
            }
            return null;
        }
    }

    /** An item: a template in the catalog, a bag entry, an attachment or a material. */
    public static final class Item {
        public final int id;
        /** A bag entry's slot id; a material's stock id; 0 otherwise. */
        public int stockId;
        public int amount;
        /** A bag entry's name and description change when it is enchanted. */
        public String name;
        public String description;
        /** Quality 0..4. */
        public final int style;

        public Item(int id, int stockId, int amount, String name, String description, int style) {
            this.id = id;
            this.stockId = stockId;
            this.amount = amount;
            this.name = name;
            this.description = description;
            this.style = style;
        }

        public Item copy(int newStockId, int newAmount) {
            return new Item(id, newStockId, newAmount, name, description, style);
        }
    }

    public static final class Npc {
        public final int id;
        public final String name;
        public final String greeting;
        public final int x, y, level;
        public final List<Integer> questIds = new ArrayList<Integer>();
        public final List<Buff> buffs = new ArrayList<Buff>();

        Npc(int id, String name, String greeting, int x, int y, int level) {
            this.id = id;
            this.name = name;
            this.greeting = greeting;
            this.x = x;
            this.y = y;
            this.level = level;
        }
    }

    public static final class Quest {
        public final int id, giverId, quality, kind, goal;
        /** Time limit in minutes, 0 = none (sent as 3005's deadline). */
        public final int deadline;
        public final String title, detail, reward;

        Quest(int id, int giverId, int quality, int kind, int goal, int deadline, String title, String detail, String reward) {
            this.id = id;
            this.giverId = giverId;
            this.quality = quality;
            this.kind = kind;
            this.goal = goal;
            this.deadline = deadline;
            this.title = title;
            this.detail = detail;
            this.reward = reward;
        }

        public int dataId() {
            return QUEST_INDEX_BASE + quality;
        }
    }

    public static final class AcceptedQuest {
        public final Quest quest;
        public int progress;

        AcceptedQuest(Quest quest) {
            this.quest = quest;
        }

        public boolean completed() {
            return progress >= quest.goal;
        }
    }

    public static final class Buff {
        public final String name;
        /** 1 rounds, 2 fight times, 3 seconds. */
        public final int limitType;
        /** For limit types 1 and 2; -1 = no limit. */
        public int remaining;
        /** For limit type 3 with a limit: the clock time it ends. */
        public long endsAt;
        public final String description;

        Buff(String name, int limitType, int remaining, String description) {
            this.name = name;
            this.limitType = limitType;
            this.description = description;
            if (limitType == 3 && remaining >= 0) {
                this.endsAt = System.currentTimeMillis() + remaining * 1000L;
                this.remaining = 0;
            } else {
                this.remaining = remaining;
            }
        }

        /** What is left now; -1 = no limit; 0 or less = worn off. */
        public int remainingNow(long now) {
            if (limitType == 3 && endsAt != 0) {
                long left = (endsAt - now + 999) / 1000;
                return left <= 0 ? 0 : (int) Math.min(left, Integer.MAX_VALUE);
            }
            return remaining;
        }
    }

    public static final class Category {
        public final int id;
        public final String name;
        public final int maxLevel;
        public final int maxQuantity;
        public final List<Recipe> recipes = new ArrayList<Recipe>();

        Category(int id, String name, int maxLevel, int maxQuantity) {
            this.id = id;
            this.name = name;
            this.maxLevel = maxLevel;
            this.maxQuantity = maxQuantity;
        }
    }

    public static final class Recipe {
        public final int id, categoryId, requiredLevel, productId;
        public final String name, description;
        /** Material item ids and the amount of each for one make. */
        public final int[] materialIds, amounts;

        Recipe(int id, int categoryId, String name, String description, int requiredLevel, int productId,
                int[] materialIds, int[] amounts) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.description = description;
            this.requiredLevel = requiredLevel;
            this.productId = productId;
            this.materialIds = materialIds;
            this.amounts = amounts;
        }
    }

    public static final class Mail {
        public final int id;
        public final String from, subject, body;
        public final long sentAt;
        public long expiresAt;
        public boolean read;
        public final boolean replyable;
        public int money;
        /** Null when nothing is attached or after it was taken. */
        public Item item;

        Mail(int id, String from, String subject, String body, long sentAt, long expiresAt, boolean replyable,
                int money, Item item) {
            this.id = id;
            this.from = from;
            this.subject = subject;
            this.body = body;
            this.sentAt = sentAt;
            this.expiresAt = expiresAt;
            this.replyable = replyable;
            this.money = money;
            this.item = item;
        }

        public boolean hasAttachment() {
            return money > 0 || item != null;
        }
    }

    public static final class BulletinPost {
        public final String author, text;
        public final long time;

        BulletinPost(String author, String text, long time) {
            this.author = author;
            this.text = text;
            this.time = time;
        }
    }

    public static final class DirectMessage {
        public final int fromId, toId;
        public final String fromName, text;
        public final long time;

        DirectMessage(int fromId, String fromName, int toId, String text, long time) {
            this.fromId = fromId;
            this.fromName = fromName;
            this.toId = toId;
            this.text = text;
            this.time = time;
        }
    }

    // ---- operations used by GameServer --------------------------------------------------------

    public Account account(String name) {
        return accounts.get(name);
    }

    public Account register(String name, String password, String country) {
        Account a = new Account(name, password, country);
        accounts.put(name, a);
        return a;
    }

    /** A new session for the account; the account's older sessions end. */
    public Session openSession(Account account) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            if (it.next().account == account) {
                it.remove();
            }
        }
        int id;
        do {
            id = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (sessions.containsKey(id));
        Session s = new Session(id, account);
        sessions.put(id, s);
        return s;
    }

    /** Finds a living character by name, ignoring case and surrounding blanks. */
    public GameCharacter characterNamed(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (GameCharacter c : characters.values()) {
            if (c.name.equalsIgnoreCase(n)) {
                return c;
            }
        }
        return null;
    }

    /** Creates a character on the account (the caller checked the limit and the strength). */
    public GameCharacter createCharacter(Account account, int strength) {
        int n = nextHeroNumber++;
        String name = "Hero" + n;
        while (characterNamed(name) != null) {
            name = "Hero" + (n = nextHeroNumber++);
        }
        GameCharacter c = new GameCharacter(nextCharacterId++, name, account);
        account.created++;
        c.strength = (byte) strength;
        c.agility = (byte) (1 + (n + 1) % 4);
        c.wisdom = (byte) (1 + (n + 2) % 4);
        c.sex = (byte) (n % 2);
        c.needsScroll = account.created % 2 == 0;
        giveItem(c, 3101, 3);
        giveItem(c, 3102, 5);
        giveItem(c, 2101, 1);
        if (account.created == 2) {
            giveItem(c, SCROLL_ITEM, 1);
        }
        for (Category cat : categories) {
            c.skills.put(cat.id, 1);
        }
        c.stock.put(stockOf(7001), 2);
        c.stock.put(stockOf(7002), 1);
        c.stock.put(stockOf(7003), 2);
        c.stock.put(stockOf(7004), 1);
        c.buffs.add(new Buff("Blessing of Dawn", 1, 10, "Attack +5% for the next rounds."));
        c.buffs.add(new Buff("Iron Skin", 2, 3, "Defence +10 for the next fights."));
        c.buffs.add(new Buff("Swift Feet", 3, 1800, "Moves 20% faster for a while."));
        long now = System.currentTimeMillis();
        deliver(c, new Mail(nextMailId++, "Guide", "Welcome, " + name + "!",
                "Welcome to Greenfield Village, " + name + ". Here is a little money and a lantern for the road."
                        + " Reply to me if you need anything.",
                now, now + 30 * DAY, true, 250, catalog.get(3103).copy(0, 1)));
        deliver(c, new Mail(nextMailId++, "System", "Game rules",
                "Be kind to other players. Mails expire after some days; take attachments in time.",
                now, now + 7 * DAY, false, 0, null));
        characters.put(c.id, c);
        account.characters.add(c);
        return c;
    }

    public void deleteCharacter(GameCharacter c) {
        characters.remove(c.id);
        if (c.account != null) {
            c.account.characters.remove(c);
        }
        for (Session s : sessions.values()) {
            if (s.character == c) {
                s.character = null;
                s.entered = false;
            }
        }
    }

    public void deliver(GameCharacter to, Mail m) {
        to.mailbox.add(m);
    }

    public Mail newMail(String from, String subject, String body, boolean replyable) {
        long now = System.currentTimeMillis();
        return new Mail(nextMailId++, from, subject, body, now, now + 30 * DAY, replyable, 0, null);
    }

    /** Adds amount of a catalog item to the bag, stacking on an entry of the same id (no limit check). */
    public void giveItem(GameCharacter c, int itemId, int amount) {
        Item template = catalog.get(itemId);
        Item have = c.bagItem(itemId);
        if (have != null && have.amount + amount <= Short.MAX_VALUE) {
            have.amount += amount;
            return;
        }
        c.bag.add(template.copy(nextBagSlot++, amount));
    }

    /** The stock id of a material item. */
    public int stockOf(int materialId) {
        return catalog.get(materialId).stockId;
    }

    public Category category(int id) {
        if (id == 0 && !categories.isEmpty()) {
            return categories.get(0);
        }
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Drops worn-off buffs and returns the list. */
    public List<Buff> liveBuffs(List<Buff> buffs, long now) {
        for (Iterator<Buff> it = buffs.iterator(); it.hasNext();) {
            if (it.next().remainingNow(now) == 0) {
                it.remove();
            }
        }
        return buffs;
    }

    /** Quests the NPC gives that the character has not accepted. */
    public List<Quest> offered(Npc npc, GameCharacter c) {
        List<Quest> out = new ArrayList<Quest>();
        for (Integer q : npc.questIds) {
            if (!c.accepted.containsKey(q)) {
                out.add(quests.get(q));
            }
        }
        return out;
    }

    public void progressQuests(GameCharacter c, int kind, int amount) {
        for (AcceptedQuest a : c.accepted.values()) {
            if (a.quest.kind == kind) {
                a.progress = Math.min(a.quest.goal, a.progress + amount);
            }
        }
    }

    public void post(String author, String text) {
        bulletin.addLast(new BulletinPost(author, text, System.currentTimeMillis()));
        while (bulletin.size() > BULLETIN_KEEP) {
            bulletin.removeFirst();
        }
    }

    /** The 1002 bulletin: the welcome text, then the latest posts, newest first. */
    public String bulletinText() {
        StringBuilder sb = new StringBuilder(welcomeText);
        if (!bulletin.isEmpty()) {
            sb.append("\nLatest posts:");
            int shown = 0;
            for (Iterator<BulletinPost> it = bulletin.descendingIterator(); it.hasNext() && shown < BULLETIN_SHOWN; shown++) {
                BulletinPost p = it.next();
                sb.append('\n').append(p.author).append(": ").append(p.text);
            }
        }
        return sb.toString();
    }

    // ---- seed ---------------------------------------------------------------------------------

    private void item(int id, int stockId, String name, String description, int style) {
        catalog.put(id, new Item(id, stockId, 0, name, description, style));
    }

    private void seed() {
        countries.add("United Kingdom");
        countries.add("Germany");
        countries.add("China");
        countries.add("Other");

        item(3101, 0, "Small Healing Potion", "Restores 50 HP.", 0);
        item(3102, 0, "Traveler's Bread", "Restores 20 HP out of combat.", 0);
        item(3103, 0, "Guide's Lantern", "A gift from the Guide. Lights dark roads.", 1);
        item(2101, 0, "Wooden Shield", "A plain shield. Defence +3.", 1);
        item(SCROLL_ITEM, 0, "Write Scroll", "Lets a hero that needs it enter the world.", 2);
        item(4201, 0, "Iron Dagger", "A short blade. Attack +4.", 1);
        item(4202, 0, "Iron Sword", "A soldier's sword. Attack +9.", 2);
        item(5201, 0, "Linen Cap", "A light cap. Defence +1.", 1);
        item(5202, 0, "Linen Robe", "A robe for casters. Wisdom +2.", 3);
        item(9201, 0, "Glimmer Rune", "Makes a weapon glimmer. Attack +1.", 2);
        item(7001, 71, "Iron Ore", "Raw iron for smithing.", 0);
        item(7002, 72, "Coal", "Keeps the forge hot.", 0);
        item(7003, 73, "Linen", "Woven flax for tailoring.", 0);
        item(7004, 74, "Thread", "Strong thread for seams.", 1);

        Category smithing = new Category(4, "Smithing", 10, 5);
        Category tailoring = new Category(5, "Tailoring", 10, 5);
        Category enchanting = new Category(ENCHANTING, "Enchanting", 10, 1);
        categories.add(smithing);
        categories.add(tailoring);
        categories.add(enchanting);
        recipe(smithing, new Recipe(4101, 4, "Iron Dagger", "Forge a short dagger.", 1, 4201,
                new int[] {7001}, new int[] {2}));
        recipe(smithing, new Recipe(4102, 4, "Iron Sword", "Forge a full sword.", 1, 4202,
                new int[] {7001, 7002}, new int[] {3, 2}));
        recipe(tailoring, new Recipe(5101, 5, "Linen Cap", "Sew a simple cap.", 1, 5201,
                new int[] {7003}, new int[] {2}));
        recipe(tailoring, new Recipe(5102, 5, "Linen Robe", "Sew a caster's robe.", 2, 5202,
                new int[] {7003, 7004}, new int[] {4, 2}));
        recipe(enchanting, new Recipe(9101, 9, "Glimmer Rune", "Enchant a weapon of the bag.", 1, 9201,
                new int[] {7004}, new int[] {1}));

        Npc rowan = new Npc(501, "Elder Rowan", "Welcome, traveller. The village needs brave hands.", 96, 80, 30);
        Npc mira = new Npc(502, "Captain Mira", "Keep your blade sharp; bandits roam the hills.", 300, 120, 25);
        Npc pim = new Npc(503, "Trader Pim", "Fine wares at fair prices, once my shop opens.", 220, 300, 10);
        rowan.buffs.add(new Buff("Village Ward", 3, -1, "Protected by the village while inside its walls."));
        mira.buffs.add(new Buff("Iron Skin", 2, -1, "Defence +10 in every fight."));
        mira.buffs.add(new Buff("Blessing of Dawn", 1, -1, "Attack +5% in every round."));
        pim.buffs.add(new Buff("Merchant's Luck", 1, -1, "Finds a little more coin."));
        quest(rowan, new Quest(601, 501, 1, QUEST_KILL, 5, 60, "Wolves at the Gate",
                "Drive off 5 wolves prowling at the village gate.", "300 copper"));
        quest(rowan, new Quest(602, 501, 0, QUEST_MAKE, 2, 0, "Apprentice Smith",
                "Make 2 items at any crafting bench.", "100 copper"));
        quest(mira, new Quest(603, 502, 4, QUEST_KILL, 1, 120, "The Bandit Chief",
                "Defeat the bandit chief in the northern hills.", "Iron Sword"));
        quest(mira, new Quest(604, 502, 2, QUEST_MAIL, 1, 30, "A Letter Home",
                "Send a letter (a mail) to another player.", "50 copper"));
        npcs.put(rowan.id, rowan);
        npcs.put(mira.id, mira);
        npcs.put(pim.id, pim);

        GameCharacter guide = new GameCharacter(GUIDE_ID, "Guide", null);
        guide.level = 50;
        guide.strength = 4;
        guide.agility = 3;
        guide.wisdom = 4;
        guide.buffs.add(new Buff("Village Ward", 3, -1, "Protected by the village while inside its walls."));
        characters.put(guide.id, guide);
    }

    private void recipe(Category cat, Recipe r) {
        cat.recipes.add(r);
        recipes.put(r.id, r);
    }

    private void quest(Npc giver, Quest q) {
        giver.questIds.add(q.id);
        quests.put(q.id, q);
    }
}
