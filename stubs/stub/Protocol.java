/*
 * The plain stand-in for the game's server, NOT the real one: the binary protocol of
 * the client's protocol (request: short code, int sessionId, fields; reply: byte result, fields or a
 * message, then the level-up block), answered from the in-memory World. See GameServer for the
 * choices made where the protocol leaves room.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.World.AcceptedQuest;
import stub.World.Account;
import stub.World.Buff;
import stub.World.Category;
import stub.World.GameCharacter;
import stub.World.Item;
import stub.World.Mail;
import stub.World.Npc;
import stub.World.Quest;
import stub.World.Recipe;
import stub.World.Session;

final class Protocol {

    private static final int MAX_NAME = 32;
    private static final int MAX_TEXT = 500;
    private static final int MAX_POST = 200;

    private final GameServer server;
    private final World world;
    private final String version;

    Protocol(GameServer server) {
        this.server = server;
        this.world = server.world;
        this.version = server.version;
    }

    // ---- protocol -------------------------------------------------------------------------------

    /** A failure answered with result 2 and a message, or a named result (3..) without fields. */
    private static final class Fail extends Exception {
        final int result;

        private static final long serialVersionUID = 1L;

        Fail(int result, String message) {
            super(message, null, false, false);
            this.result = result;
        }
    }

    private static Fail fail(String message) {
        return new Fail(2, message);
    }

    private static Fail reason(int result) {
        return new Fail(result, null);
    }

    /** What one request produced besides its fields. */
    private static final class Context {
        int levelsGained;
        int newLevel;
    }

    /** Builds the whole reply for one request body; never throws. */
    byte[] answer(byte[] body) {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(fields);
        Context ctx = new Context();
        int result;
        String message = null;
        try {
            if (body == null) {
                throw fail("The request is too large.");
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            short code;
            int sessionId;
            try {
                code = in.readShort();
                sessionId = in.readInt();
            } catch (IOException e) {
                throw fail("Malformed request.");
            }
            synchronized (world) {
                result = dispatch(code, sessionId, in, out, ctx);
            }
        } catch (Fail f) {
            result = f.result;
            message = f.getMessage();
            ctx = new Context();
        } catch (IOException e) {
            result = 2;
            message = "Malformed request.";
            ctx = new Context();
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = 2;
            message = "The server failed to answer.";
            ctx = new Context();
        }
        try {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            DataOutputStream w = new DataOutputStream(whole);
            w.writeByte(result);
            if (message != null) {
                w.writeUTF(message);
            } else if (result == 2) {
                w.writeUTF("Failed.");
            } else {
                fields.writeTo(w);
            }
            if (ctx.levelsGained > 0) {
                w.writeByte(1);
                w.writeShort(ctx.newLevel);
                for (int p : World.POINTS_PER_LEVEL) {
                    w.writeShort(p * ctx.levelsGained);
                }
            } else {
                w.writeByte(0);
            }
            w.flush();
            return whole.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e); // a byte array cannot fail
        }
    }

    private int dispatch(short code, int sessionId, DataInputStream in, DataOutputStream out, Context ctx)
            throws IOException, Fail {
        switch (code) {
            case 1002: return start(in, out);
            case 1013: writeServers(out); return 1;
            case 1004: return login(in, out);
            default: break;
        }
        Session s = world.sessions.get(sessionId);
        if (s == null) {
            // Read nothing more: an unknown session is answered the same whatever the code.
            if (!isKnown(code)) {
                throw fail("Unknown request " + code + ".");
            }
            throw fail("Your session has ended; please log in again.");
        }
        switch (code) {
            case 1006: return createCharacter(s, in);
            case 1008: return deleteCharacter(s, in);
            case 1010: return enterGame(s, in, out);
            case 5011: return useItem(s, in);
            case 2003: return buffs(s, in, out);
            case 2010: hero(s); return 1;
            case 2014: return viewItem(s, in, out);
            case 3001: writeBag(out, hero(s)); return 1;
            case 3002: return acceptQuest(s, in);
            case 3003: return questList(s, out);
            case 3004: return questInfo(s, in, out);
            case 3005: return abandonQuest(s, in, out);
            case 3015: return recipeCategory(s, in, out);
            case 3016: return make(s, in, out, ctx);
            case 3018: return mailPage(hero(s), in.readByte(), out);
            case 3023: return mailPage(hero(s), in.available() > 0 ? in.readByte() : 1, out);
            case 3026: hero(s); return 1;
            case 3019: return readMail(s, in, out);
            case 3020: return takeAttachment(s, in);
            case 3021: return deleteMail(s, in);
            case 3022: return sendMail(s, in);
            case 3038: return post(s, in);
            case 3050: return directMessage(s, in);
            case 9007: return exchange(s, in);
            default: throw fail("Unknown request " + code + ".");
        }
    }

    private static boolean isKnown(short code) {
        switch (code) {
            case 1006: case 1008: case 1010: case 5011: case 2003: case 2010: case 2014: case 3001:
            case 3002: case 3003: case 3004: case 3005: case 3015: case 3016: case 3018: case 3023:
            case 3026: case 3019: case 3020: case 3021: case 3022: case 3038: case 3050: case 9007:
                return true;
            default:
                return false;
        }
    }

    /** The character the session entered the game with. */
    private GameCharacter hero(Session s) throws Fail {
        GameCharacter c = s.character;
        if (c == null || !s.entered || !world.characters.containsKey(c.id)) {
            throw fail("Enter the game with a character first.");
        }
        return c;
    }

    // ---- 1002, 1013, 1004: start, servers, login ----------------------------------------------

    private int start(DataInputStream in, DataOutputStream out) throws IOException {
        in.readUTF(); // the client's version; the client compares it itself
        out.writeUTF(version);
        out.writeUTF(new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.startedAt)));
        out.writeUTF(GameServer.DEFAULT_VERSION.equals(version)
                ? "This is the current version."
                : "Version " + version + " of the stand-in: fixes and a smoother map. Please update.");
        out.writeUTF("http://127.0.0.1:" + server.port() + "/download/" + version + "/game.jad");
        out.writeUTF(world.bulletinText());
        writeServers(out);
        out.writeShort(world.countries.size());
        for (String c : world.countries) {
            out.writeUTF(c);
        }
        return 1;
    }

    private void writeServers(DataOutputStream out) throws IOException {
        out.writeShort(2);
        out.writeUTF("Dawn (stand-in 1)");
        out.writeUTF(server.gameUrl(1));
        out.writeUTF("Dusk (stand-in 2)");
        out.writeUTF(server.gameUrl(2));
    }

    private int login(DataInputStream in, DataOutputStream out) throws IOException, Fail {
        String name = in.readUTF().trim();
        String password = in.readUTF();
        String country = in.readUTF();
        if (name.length() == 0 || password.length() == 0) {
            throw fail("Please enter an account and a password.");
        }
        if (name.length() > MAX_NAME || password.length() > MAX_NAME) {
            throw fail("The account or password is too long (at most " + MAX_NAME + " characters).");
        }
        Account a = world.account(name);
        if (a == null) {
            a = world.register(name, password, country);
        } else if (!a.password.equals(password)) {
            throw fail("Wrong password for account " + name + ".");
        } else if (country.length() > 0) {
            a.country = country;
        }
        Session s = world.openSession(a);
        out.writeInt(s.id);
        out.writeByte(a.characters.size());
        for (GameCharacter c : a.characters) {
            out.writeInt(c.id);
            out.writeUTF(c.name);
            out.writeByte(c.strength);
            out.writeByte(c.agility);
            out.writeByte(c.wisdom);
            out.writeShort(c.level);
            out.writeByte(c.sex);
        }
        return 1;
    }

    // ---- characters: 1006, 1008, 1010, 5011 -----------------------------------------------------

    private int createCharacter(Session s, DataInputStream in) throws IOException, Fail {
        int strength = in.readByte();
        if (strength < 1 || strength > 4) {
            throw fail("Strength must be 1 to 4.");
        }
        if (s.account.characters.size() >= World.MAX_CHARACTERS) {
            throw fail("An account holds at most " + World.MAX_CHARACTERS + " characters.");
        }
        world.createCharacter(s.account, strength);
        return 1;
    }

    private GameCharacter ownCharacter(Session s, int id) throws Fail {
        for (GameCharacter c : s.account.characters) {
            if (c.id == id) {
                return c;
            }
        }
        throw fail("No such character on this account.");
    }

    private int deleteCharacter(Session s, DataInputStream in) throws IOException, Fail {
        world.deleteCharacter(ownCharacter(s, in.readInt()));
        return 1;
    }

    private int enterGame(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int id = in.readInt();
        String name = in.readUTF();
        GameCharacter c = ownCharacter(s, id);
        if (name.length() > 0 && !name.equals(c.name)) {
            throw fail("The character's name does not match.");
        }
        if (c.busy) {
            throw reason(3);
        }
        s.character = c;
        s.entered = false;
        if (c.needsScroll) {
            writeBag(out, c);
            return 4;
        }
        s.entered = true;
        out.writeInt(c.id);
        out.writeInt(c.gold);
        out.writeInt(c.lemonCoin);
        out.writeInt(c.wodCoin);
        out.writeInt(c.exchangeRate);
        out.writeUTF(world.mapTitle);
        out.writeShort(c.x);
        out.writeShort(c.y);
        out.writeByte(world.npcs.size());
        for (Npc npc : world.npcs.values()) {
            out.writeInt(npc.id);
            out.writeUTF(npc.name);
            out.writeUTF(npc.greeting);
            out.writeShort(npc.x);
            out.writeShort(npc.y);
            out.writeShort(npc.level);
            List<Quest> offered = world.offered(npc, c);
            out.writeByte(offered.size());
            for (Quest q : offered) {
                out.writeInt(q.id);
                out.writeInt(q.dataId());
                out.writeUTF(q.title);
            }
        }
        out.writeByte(c.accepted.size());
        for (AcceptedQuest a : c.accepted.values()) {
            out.writeInt(a.quest.id);
            out.writeInt(a.quest.giverId);
        }
        return 1;
    }

    private int useItem(Session s, DataInputStream in) throws IOException, Fail {
        int itemId = in.readInt();
        GameCharacter c = s.character;
        if (c == null || !world.characters.containsKey(c.id)) {
            throw fail("Choose a character first.");
        }
        if (itemId != World.SCROLL_ITEM) {
            throw fail("That item cannot be used here.");
        }
        Item scroll = c.bagItem(itemId);
        if (scroll == null) {
            throw fail(c.name + " has no " + world.catalog.get(itemId).name + ".");
        }
        if (--scroll.amount <= 0) {
            c.bag.remove(scroll);
        }
        c.needsScroll = false;
        return 1;
    }

    // ---- 2003 buffs, 2014 view item, 3001 bag --------------------------------------------------

    private int buffs(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int id = in.readInt();
        hero(s);
        List<Buff> list;
        Npc npc = world.npcs.get(id);
        GameCharacter other = world.characters.get(id);
        if (npc != null) {
            list = npc.buffs;
        } else if (other != null) {
            list = other.buffs;
        } else {
            throw fail("There is no one with id " + id + ".");
        }
        long now = System.currentTimeMillis();
        world.liveBuffs(list, now);
        out.writeByte(list.size());
        for (Buff b : list) {
            out.writeUTF(b.name);
            out.writeByte(b.limitType);
            out.writeInt(b.remainingNow(now));
            out.writeUTF(b.description);
        }
        return 1;
    }

    private int viewItem(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int id = in.readInt();
        GameCharacter c = hero(s);
        Recipe r = world.recipes.get(id);
        Item it = world.catalog.get(id);
        String text;
        if (r != null) {
            Item product = world.catalog.get(r.productId);
            StringBuilder sb = new StringBuilder();
            sb.append(r.name).append(": makes ").append(product.name).append(". ").append(product.description)
                    .append(" Needs skill ").append(r.requiredLevel).append(" (yours ")
                    .append(c.skill(r.categoryId)).append("). Materials:");
            for (int i = 0; i < r.materialIds.length; i++) {
                Item m = world.catalog.get(r.materialIds[i]);
                sb.append(i == 0 ? " " : ", ").append(r.amounts[i]).append(' ').append(m.name)
                        .append(" (own ").append(c.owned(m.stockId)).append(')');
            }
            text = sb.append('.').toString();
        } else if (it != null) {
            Item mine = c.bagItem(id);
            int carried = mine != null ? mine.amount : it.stockId != 0 ? c.owned(it.stockId) : 0;
            text = it.name + " (" + quality(it.style) + "): " + it.description + " You have " + carried + ".";
        } else {
            throw fail("No item with id " + id + ".");
        }
        out.writeUTF(text);
        return 1;
    }

    private static String quality(int style) {
        String[] names = {"inferior", "common", "fine", "rare", "epic"};
        return names[Math.max(0, Math.min(4, style))];
    }

    private static void writeItem(DataOutputStream out, Item it, int amount) throws IOException {
        out.writeInt(it.id);
        out.writeInt(it.stockId);
        out.writeShort(Math.min(amount, Short.MAX_VALUE));
        out.writeUTF(it.name);
        out.writeUTF(it.description);
        out.writeByte(it.style);
    }

    private static void writeBag(DataOutputStream out, GameCharacter c) throws IOException {
        out.writeShort(c.bag.size());
        for (Item it : c.bag) {
            writeItem(out, it, it.amount);
        }
    }

    // ---- quests: 3002, 3003, 3004, 3005 --------------------------------------------------------

    private int acceptQuest(Session s, DataInputStream in) throws IOException, Fail {
        int questId = in.readInt();
        int giverId = in.readInt();
        GameCharacter c = hero(s);
        Quest q = world.quests.get(questId);
        if (q == null) {
            throw fail("No such quest.");
        }
        if (q.giverId != giverId) {
            Npc npc = world.npcs.get(giverId);
            throw fail((npc == null ? "No one" : npc.name) + " gives no such quest.");
        }
        if (c.accepted.containsKey(questId)) {
            throw fail("You have accepted \"" + q.title + "\" already.");
        }
        c.accepted.put(questId, new AcceptedQuest(q));
        return 1;
    }

    private int questList(Session s, DataOutputStream out) throws IOException, Fail {
        GameCharacter c = hero(s);
        out.writeInt(World.QUEST_INDEX_BASE);
        out.writeByte(c.accepted.size());
        for (AcceptedQuest a : c.accepted.values()) {
            out.writeInt(a.quest.id);
            out.writeInt(a.quest.dataId());
            out.writeUTF(a.quest.title);
            out.writeUTF(a.progress + "/" + a.quest.goal);
            out.writeBoolean(a.completed());
        }
        return 1;
    }

    private int questInfo(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int questId = in.readInt();
        GameCharacter c = hero(s);
        Quest q = world.quests.get(questId);
        if (q == null) {
            throw fail("No such quest.");
        }
        AcceptedQuest a = c.accepted.get(questId);
        StringBuilder sb = new StringBuilder();
        sb.append(q.title).append(" (from ").append(world.npcs.get(q.giverId).name).append("). ")
                .append(q.detail).append(" Reward: ").append(q.reward).append('.');
        if (q.deadline > 0) {
            sb.append(" Time limit: ").append(q.deadline).append(" minutes.");
        }
        if (a == null) {
            sb.append(" Not accepted.");
        } else {
            sb.append(" Progress: ").append(a.progress).append('/').append(q.goal)
                    .append(a.completed() ? " (completed)." : ".");
        }
        out.writeUTF(sb.toString());
        return 1;
    }

    private int abandonQuest(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int questId = in.readInt();
        GameCharacter c = hero(s);
        AcceptedQuest a = c.accepted.remove(questId);
        if (a == null) {
            throw fail("You have not accepted that quest.");
        }
        out.writeInt(a.quest.giverId);
        out.writeInt(a.quest.deadline);
        return 1;
    }

    // ---- crafting: 3015, 3016 ------------------------------------------------------------------

    private Category craftingCategory(int id) throws Fail {
        Category cat = world.category(id);
        if (cat == null) {
            throw fail("No crafting category " + id + ".");
        }
        return cat;
    }

    private static void checkQuantity(Category cat, int quantity) throws Fail {
        if (quantity < 1 || quantity > cat.maxQuantity) {
            throw fail("The quantity must be 1 to " + cat.maxQuantity + ".");
        }
    }

    private int recipeCategory(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int categoryId = in.readByte();
        int quantity = in.readByte();
        GameCharacter c = hero(s);
        Category cat = craftingCategory(categoryId);
        checkQuantity(cat, quantity);
        out.writeByte(world.categories.size());
        for (Category k : world.categories) {
            out.writeShort(k.id);
            out.writeShort(c.skill(k.id));
            out.writeShort(k.maxLevel);
        }
        out.writeByte(cat.maxQuantity);
        out.writeByte(cat.recipes.size());
        Map<Integer, Integer> stocks = new LinkedHashMap<Integer, Integer>();
        for (Recipe r : cat.recipes) {
            out.writeInt(r.id);
            out.writeUTF(r.name);
            out.writeUTF(r.description);
            out.writeShort(r.requiredLevel);
            out.writeByte(r.materialIds.length);
            for (int i = 0; i < r.materialIds.length; i++) {
                Item m = world.catalog.get(r.materialIds[i]);
                writeItem(out, m, r.amounts[i] * quantity);
                stocks.put(m.stockId, c.owned(m.stockId));
            }
        }
        out.writeByte(stocks.size());
        for (Map.Entry<Integer, Integer> e : stocks.entrySet()) {
            out.writeInt(e.getKey());
            out.writeShort(Math.min(e.getValue(), Short.MAX_VALUE));
        }
        return 1;
    }

    private int make(Session s, DataInputStream in, DataOutputStream out, Context ctx) throws IOException, Fail {
        int categoryId = in.readByte();
        int recipeId = in.readInt();
        int quantity = in.readByte();
        int targetId = in.readInt();
        GameCharacter c = hero(s);
        Category cat = craftingCategory(categoryId);
        Recipe r = world.recipes.get(recipeId);
        if (r == null || r.categoryId != cat.id) {
            throw fail("No such recipe in " + cat.name + ".");
        }
        checkQuantity(cat, quantity);
        int skill = c.skill(cat.id);
        if (skill < r.requiredLevel) {
            throw reason(5);
        }
        for (int i = 0; i < r.materialIds.length; i++) {
            if (c.owned(world.stockOf(r.materialIds[i])) < r.amounts[i] * quantity) {
                throw reason(3);
            }
        }
        // An enchanting recipe changes the picked bag item instead of adding one.
        Item target = cat.id == World.ENCHANTING ? c.bagItem(targetId) : null;
        if (cat.id == World.ENCHANTING && target == null) {
            throw fail("That item is not in your bag.");
        }
        if (target == null && c.bag.size() >= World.BAG_LIMIT) {
            throw reason(4);
        }
        for (int i = 0; i < r.materialIds.length; i++) {
            int stockId = world.stockOf(r.materialIds[i]);
            c.stock.put(stockId, c.owned(stockId) - r.amounts[i] * quantity);
        }
        Item product = world.catalog.get(r.productId);
        String made = "You made " + quantity + " x " + product.name + ".";
        if (target != null) {
            made = "You enchanted " + target.name + " with " + product.name + ".";
            target.name += " (" + product.name + ")";
            target.description += " " + product.description;
        } else {
            world.giveItem(c, product.id, quantity);
        }
        boolean skillUp = skill < cat.maxLevel;
        if (skillUp) {
            c.skills.put(cat.id, skill + 1);
        }
        world.progressQuests(c, World.QUEST_MAKE, quantity);
        gainExp(c, World.EXP_PER_MAKE, ctx);
        out.writeBoolean(skillUp);
        out.writeShort(c.skill(cat.id));
        out.writeUTF(made
                + (skillUp ? " " + cat.name + " rose to " + c.skill(cat.id) + "." : ""));
        return 1;
    }

    private static void gainExp(GameCharacter c, int exp, Context ctx) {
        c.exp += exp;
        while (c.exp >= World.EXP_PER_LEVEL * c.level) {
            c.level++;
            ctx.levelsGained++;
            for (int i = 0; i < c.points.length; i++) {
                c.points[i] += World.POINTS_PER_LEVEL[i];
            }
        }
        ctx.newLevel = c.level;
    }

    // ---- mail: 3018/3023, 3019, 3020, 3021, 3022 ----------------------------------------------

    private int mailPage(GameCharacter c, int page, DataOutputStream out) throws IOException, Fail {
        List<Mail> newestFirst = new ArrayList<Mail>(c.mailbox);
        Collections.reverse(newestFirst);
        int pageCount = Math.max(1, (newestFirst.size() + World.MAIL_PAGE_SIZE - 1) / World.MAIL_PAGE_SIZE);
        if (page < 1 || page > pageCount) {
            throw fail("No mail page " + page + " (there are " + pageCount + ").");
        }
        int from = (page - 1) * World.MAIL_PAGE_SIZE;
        int to = Math.min(newestFirst.size(), from + World.MAIL_PAGE_SIZE);
        long now = System.currentTimeMillis();
        out.writeByte(pageCount);
        out.writeByte(to - from);
        for (int i = from; i < to; i++) {
            Mail m = newestFirst.get(i);
            out.writeInt(m.id);
            out.writeUTF(m.from);
            out.writeUTF(m.subject);
            out.writeByte(m.read ? 2 : 1);
            // Time left, rounded up in the largest unit that fits (a fresh 7-day mail shows 7 days).
            long left = Math.max(0, m.expiresAt - now);
            if (left > World.DAY) {
                out.writeShort((int) Math.min((left + World.DAY - 1) / World.DAY, Short.MAX_VALUE));
                out.writeByte(1);
            } else if (left > 3600000L) {
                out.writeShort((int) ((left + 3599999L) / 3600000L));
                out.writeByte(2);
            } else {
                out.writeShort((int) ((left + 59999L) / 60000L));
                out.writeByte(3);
            }
            out.writeByte(m.replyable ? 1 : 0);
            out.writeInt(m.money);
            out.writeBoolean(m.hasAttachment());
        }
        return 1;
    }

    private Mail ownMail(GameCharacter c, int mailId) throws Fail {
        Mail m = c.mail(mailId);
        if (m == null) {
            throw fail("That mail is gone.");
        }
        return m;
    }

    private int readMail(Session s, DataInputStream in, DataOutputStream out) throws IOException, Fail {
        int mailId = in.readInt();
        Mail m = ownMail(hero(s), mailId);
        m.read = true;
        out.writeUTF(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.sentAt)));
        out.writeUTF(m.body);
        out.writeInt(m.money);
        out.writeBoolean(m.item != null);
        if (m.item != null) {
            writeItem(out, m.item, m.item.amount);
        }
        return 1;
    }

    private int takeAttachment(Session s, DataInputStream in) throws IOException, Fail {
        int mailId = in.readInt();
        GameCharacter c = hero(s);
        Mail m = ownMail(c, mailId);
        if (!m.hasAttachment() || m.expiresAt <= System.currentTimeMillis()) {
            throw reason(3);
        }
        if (m.item != null && c.bag.size() >= World.BAG_LIMIT) {
            throw reason(4);
        }
        if ((long) c.gold + m.money > Integer.MAX_VALUE) {
            throw fail("You cannot carry more money.");
        }
        c.gold += m.money;
        m.money = 0;
        if (m.item != null) {
            world.giveItem(c, m.item.id, m.item.amount);
            m.item = null;
        }
        m.read = true;
        return 1;
    }

    private int deleteMail(Session s, DataInputStream in) throws IOException, Fail {
        int mailId = in.readInt();
        GameCharacter c = hero(s);
        c.mailbox.remove(ownMail(c, mailId));
        return 1;
    }

    private int sendMail(Session s, DataInputStream in) throws IOException, Fail {
        int replyId = in.readInt();
        String to = in.readUTF();
        String text = in.readUTF();
        GameCharacter c = hero(s);
        if (text.trim().length() == 0) {
            throw fail("Write some text first.");
        }
        if (text.length() > MAX_TEXT) {
            throw fail("A mail holds at most " + MAX_TEXT + " characters.");
        }
        GameCharacter addressee = world.characterNamed(to);
        if (addressee == null) {
            throw fail("There is no character named \"" + to.trim() + "\".");
        }
        String subject;
        if (replyId != 0) {
            Mail original = ownMail(c, replyId);
            if (!original.replyable) {
                throw fail("That mail cannot be answered.");
            }
            subject = original.subject.startsWith("Re: ") ? original.subject : "Re: " + original.subject;
        } else {
            String first = text.trim().split("\n", 2)[0];
            subject = first.length() > 24 ? first.substring(0, 24) + "..." : first;
        }
        if (addressee.mailbox.size() >= World.MAILBOX_LIMIT) {
            throw fail(addressee.name + "'s mailbox is full.");
        }
        world.deliver(addressee, world.newMail(c.name, subject, text, true));
        world.progressQuests(c, World.QUEST_MAIL, 1);
        return 1;
    }

    // ---- 3038 bulletin, 3050 direct message, 9007 exchange -------------------------------------

    private int post(Session s, DataInputStream in) throws IOException, Fail {
        String text = in.readUTF().trim();
        GameCharacter c = hero(s);
        if (text.length() == 0) {
            throw fail("Write some text first.");
        }
        if (text.length() > MAX_POST) {
            throw fail("A post holds at most " + MAX_POST + " characters.");
        }
        world.post(c.name, text);
        return 1;
    }

    private int directMessage(Session s, DataInputStream in) throws IOException, Fail {
        int targetId = in.readInt();
        String text = in.readUTF();
        GameCharacter c = hero(s);
        if (!world.npcs.containsKey(targetId) && !world.characters.containsKey(targetId)) {
            throw fail("There is no one with id " + targetId + ".");
        }
        if (text.trim().length() == 0) {
            throw fail("Write some text first.");
        }
        if (text.length() > MAX_POST) {
            throw fail("A message holds at most " + MAX_POST + " characters.");
        }
        world.directMessages.add(new World.DirectMessage(c.id, c.name, targetId, text, System.currentTimeMillis()));
        return 1;
    }

    private int exchange(Session s, DataInputStream in) throws IOException, Fail {
        int lemon = in.readInt();
        GameCharacter c = hero(s);
        if (lemon <= 0) {
            throw fail("Exchange at least 1 Lemon Coin.");
        }
        if (lemon > c.lemonCoin) {
            throw reason(3);
        }
        long wod = (long) c.wodCoin + (long) lemon * c.exchangeRate;
        if (wod > Integer.MAX_VALUE) {
            throw fail("That is more WOD coin than an account may hold.");
        }
        c.lemonCoin -= lemon;
        c.wodCoin = (int) wod;
        return 1;
    }
}
