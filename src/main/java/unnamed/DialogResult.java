/*
 * Sends one request to the game server and loads the answer into GameState. run() POSTs the short
 * code, GameState.sessionId and whatever write() adds for that code, then reads the whole body
 * into memory. Any exception during the transfer closes the connection and calls canvas.fail.
 * Otherwise, while holding the canvas lock, parse() reads the result byte, the fields for the code
 * (read()) and an optional level block, then hands the result to canvas.finish. GameState is both
 * the source of the request fields and the target of the reply, so the fields write() reads must
 * be set before the thread starts.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One request to the game server, run in its own thread. It POSTs the short code, the session and
 * the code's fields, reads the reply into GameState and hands the result byte to the canvas.
 */
public final class DialogResult implements Runnable {
    /**
     * Selects both the fields write() sends and the layout read() expects in the reply.
     */
    public short code;
    public byte target;
    public boolean notify;
    /**
     * Checked only after the download ends, inside the canvas lock; a cancelled request still
     * completes its HTTP exchange but is then dropped.
     */
    public boolean cancelled;
    private String url;
    private GameCanvas canvas;
    /**
     * Kept as a field so close() can release it from both the success path and the failure path.
     */
    private HttpConnection connection;

    public DialogResult(GameCanvas canvas, byte target, boolean notify, short code, String url) {
        this.canvas = canvas;
        this.target = target;
        this.notify = notify;
        this.code = code;
        this.url = url;
    }

    public final void run() {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = connection.openDataOutputStream();
            out.writeShort(code);
            out.writeInt(GameState.sessionId);
            write(out);
            out.close();
            InputStream in = connection.openInputStream();
            byte[] buffer = new byte[512];
            // Reads in 512-byte chunks until read returns 0 or -1, so the reply is complete in
            // memory before anything is parsed.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                reply.write(buffer, 0, n);
            }
            in.close();
        } catch (Exception e) {
            // close() comes before fail and copes with a null connection, such as when
            // Connector.open throws. A NullPointerException from write() on an unset GameState
            // field also ends up here.
            close();
            canvas.fail(this);
            return;
        }
        // The connection is released before the thread waits for the canvas lock.
        close();
        // The reply is read into GameState under the canvas lock, so no screen paints half of it.
        synchronized (canvas) {
            if (cancelled) {
                // A cancelled reply calls neither finish nor fail, and GameState is left
                // untouched.
                return;
            }
            byte result;
            try {
                // A truncated reply throws EOFException, an IOException, so it is reported through
                // fail rather than finish. Fields already read by then stay in GameState.
                result = parse(new DataInputStream(new ByteArrayInputStream(reply.toByteArray())));
            } catch (IOException e) {
                canvas.fail(this);
                return;
            }
            canvas.finish(this, result);
        }
    }

    /**
     * Reply layout: a result byte; for 2, an error text; otherwise the per-code body read by
     * read(); then a flag byte. A flag of 1 means a short level and seven shorts of level points
     * follow. The level block is read after an error text too. For example, the bytes 1, body, 0
     * return 1 and leave the level unchanged.
     */
    private byte parse(DataInputStream in) throws IOException {
        byte result = in.readByte();
        if (result == 2) {
            GameState.errorText = in.readUTF();
        } else {
            read(result, in);
        }
        // Any value other than 1 skips the level block.
        if (in.readByte() == 1) {
            GameState.player.level = in.readShort();
            short[] points = new short[7];
            for (int i = 0; i < 7; i++) {
                points[i] = in.readShort();
            }
            // The array is swapped in only after all seven shorts are read; player.level has
            // already been written by then.
            GameState.levelPoints = points;
        }
        return result;
    }

    /** The reply is not wanted any more. */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Can be called more than once; an IOException from closing is ignored, and connection is null
     * afterwards either way.
     */
    public final void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        connection = null;
    }

    /**
     * Adds the fields that follow the code and the session id. A code with no case sends nothing
     * more. Each case dereferences GameState objects such as selectedCharacter or currentMail,
     * which must be set for that code.
     */
    private void write(DataOutputStream out) throws IOException {
        switch (code) {
        case 1002:
            out.writeUTF("V1.0.4");
            break;
        case 1004:
            out.writeUTF(GameState.account);
            out.writeUTF(GameState.password);
            out.writeUTF(GameState.country);
            break;
        case 1006:
            out.writeByte(GameState.selectedCharacter.strength);
            break;
        case 1008:
            out.writeInt(GameState.selectedCharacter.accountId);
            break;
        case 1010:
            out.writeInt(GameState.session.accountId);
            out.writeUTF(GameState.session.playerName);
            break;
        case 5011:
            out.writeInt(GameState.selectedItem.id);
            break;
        case 2003:
            // Sends the selected NPC's id, or the player's own id when no NPC is targeted.
            out.writeInt(GameState.targetNpc != null ? GameState.targetNpc.id : GameState.player.id);
            break;
        case 2014:
            out.writeInt(GameState.target);
            break;
        case 3002:
            out.writeInt(GameState.selectedQuest.questId);
            out.writeInt(GameState.activeQuestId);
            break;
        case 3004:
        case 3005:
            out.writeInt(GameState.selectedQuest.questId);
            break;
        case 3015:
            out.writeByte(GameState.selectedId);
            out.writeByte(GameState.quantity);
            break;
        case 3016:
            out.writeByte(GameState.selectedId);
            out.writeInt(GameState.selectedItem.id);
            out.writeByte(GameState.quantity);
            out.writeInt(GameState.target);
            break;
        case 3018:
        case 3023:
            out.writeByte(GameState.mailPage);
            break;
        case 3019:
        case 3020:
        case 3021:
            out.writeInt(GameState.currentMail.id);
            break;
        case 3022:
            out.writeInt(GameState.replyId);
            out.writeUTF(GameState.mailTo);
            out.writeUTF(GameState.mailText);
            break;
        case 3038:
            out.writeUTF(GameState.pendingEntry.text);
            break;
        case 3050:
            out.writeInt(GameState.pendingSend.targetId);
            out.writeUTF(GameState.pendingSend.text);
            break;
        case 9007:
            out.writeInt(GameState.pendingCoins);
            break;
        }
    }

    /**
     * Reads the body only when the result is 1. The one exception is code 1010 with result 4,
     * which carries a short count and that many items instead of a world. Every other result reads
     * nothing here, so the next byte is the level flag.
     */
    private void read(byte result, DataInputStream in) throws IOException {
        // Must be checked before the result != 1 return below, or the inventory bytes would be
        // read as the level flag.
        if (code == 1010 && result == 4) {
            GameState.inventory = readItems(in, in.readShort());
            return;
        }
        if (result != 1) {
            return;
        }
        switch (code) {
        case 1002:
            GameState.versionInfo = new VersionInfo();
            GameState.versionInfo.serverVersion = in.readUTF();
            GameState.versionInfo.updateTime = in.readUTF();
            GameState.versionInfo.description = in.readUTF();
            GameState.versionInfo.downloadUrl = in.readUTF();
            GameState.messages = in.readUTF();
            readServers(in);
            GameState.countries = new Vector();
            for (int i = in.readShort(); i > 0; i--) {
                GameState.countries.addElement(in.readUTF());
            }
            break;
        case 1013:
            readServers(in);
            break;
        case 1004:
            GameState.sessionId = in.readInt();
            GameState.session = new Session();
            // The session id and Session are in place before the state changes to logged in.
            GameState.setState((byte) 1);
            GameState.characters = new Vector();
            // Counts read with readByte are signed, so these lists hold at most 127 entries.
            for (int i = in.readByte(); i > 0; i--) {
                PlayerCharacter c = new PlayerCharacter();
                c.accountId = in.readInt();
                c.name = in.readUTF();
                c.strength = in.readByte();
                c.agility = in.readByte();
                c.wisdom = in.readByte();
                c.level = in.readShort();
                // Appearance byte 0 picks the male world image; any other value picks the female
                // one.
                c.image = in.readByte() == 0 ? ImageRes.manWorldImage : ImageRes.girlWorldImage;
                GameState.characters.addElement(c);
            }
            break;
        case 1010:
            readWorld(in);
            break;
        case 2003:
            GameState.buffs = new Vector();
            for (int i = in.readByte(); i > 0; i--) {
                BuffEntry b = new BuffEntry();
                b.name = in.readUTF();
                b.limitType = in.readByte();
                b.remaining = in.readInt();
                b.description = in.readUTF();
                b.image = ImageRes.keyBuffeImage;
                GameState.buffs.addElement(b);
            }
            break;
        case 2014:
        case 3004:
            GameState.infoText = in.readUTF();
            break;
        case 3001:
            GameState.inventory = readItems(in, in.readShort());
            break;
        case 3003:
            GameState.quests = new QuestList();
            GameState.quests.indexBase = in.readInt();
            for (int i = in.readByte(); i > 0; i--) {
                QuestEntry q = new QuestEntry();
                q.questId = in.readInt();
                q.dataId = in.readInt();
                q.detail = in.readUTF();
                q.label = in.readUTF();
                q.completed = in.readBoolean();
                GameState.quests.add(q);
            }
            break;
        case 3005:
            GameState.activeQuestId = in.readInt();
            GameState.deadline = in.readInt();
            break;
        case 3015:
            readRecipes(in);
            break;
        case 3016:
            GameState.skillRaised = in.readBoolean();
            GameState.newSkillLevel = in.readShort();
            GameState.infoText = in.readUTF();
            EnchantScreen.consumeMaterials();
            break;
        case 3018:
        case 3023:
            GameState.mailPageCount = in.readByte();
            // The page count comes before the mail count, and old mails are cleared so the box
            // holds only this page.
            GameState.mailbox.clear();
            for (int i = in.readByte(); i > 0; i--) {
                MailItem m = new MailItem();
                m.id = in.readInt();
                m.from = in.readUTF();
                m.subject = in.readUTF();
                m.readState = in.readByte();
                m.remainAmount = in.readShort();
                m.remainUnit = in.readByte();
                m.replyable = in.readByte();
                m.money = in.readInt();
                m.hasAttachment = in.readBoolean();
                GameState.mailbox.mails.addElement(m);
            }
            break;
        case 3019:
            GameState.currentMail.date = in.readUTF();
            GameState.currentMail.body = in.readUTF();
            GameState.currentMail.money = in.readInt();
            // The attachment is present only when the flag is true; otherwise the field is set to
            // null.
            GameState.currentMail.attachment = in.readBoolean() ? readItem(in) : null;
            break;
        }
    }

    /**
     * Replaces the server list. A short count is followed by that many pairs of UTF strings, each
     * stored as a two-element array. Java evaluates the array initializer left to right, so the
     * reads keep wire order.
     */
    private static void readServers(DataInputStream in) throws IOException {
        GameState.serverList = new Vector();
        for (int i = in.readShort(); i > 0; i--) {
            GameState.serverList.addElement(new String[] { in.readUTF(), in.readUTF() });
        }
    }

    /**
     * The field order here must match the server's exactly. The NPC and giver lists are replaced,
     * not merged. The World is created last, so its constructor sees every field already loaded.
     */
    private void readWorld(DataInputStream in) throws IOException {
        Npc player = GameState.player;
        player.id = in.readInt();
        player.data.gold = in.readInt();
        player.data.lemonCoin = in.readInt();
        player.data.wodCoin = in.readInt();
        GameState.exchangeRate = in.readInt();
        GameState.mapTitle = in.readUTF();
        player.x = in.readShort();
        player.y = in.readShort();
        GameState.npcs = new Vector();
        GameState.givers = new Vector();
        for (int i = in.readByte(); i > 0; i--) {
            Npc npc = new Npc();
            npc.id = in.readInt();
            npc.name = in.readUTF();
            npc.greeting = in.readUTF();
            npc.x = in.readShort();
            npc.y = in.readShort();
            npc.level = in.readShort();
            npc.image = ImageRes.npcImage;
            GameState.npcs.addElement(npc);
            // Every NPC has its giver, so that an abandoned quest can go back to it.
            QuestGiver giver = new QuestGiver(npc);
            GameState.givers.addElement(giver);
            // A giver gets the QUEST header row only when it has at least one quest, so a giver
            // with none keeps an empty list.
            int count = in.readByte();
            if (count > 0) {
                giver.list.add(new MenuItem("QUEST", (byte) 126, true));
            }
            for (; count > 0; count--) {
                QuestEntry q = new QuestEntry();
                q.questId = in.readInt();
                q.dataId = in.readInt();
                q.detail = in.readUTF();
                giver.list.add(q);
            }
        }
        GameState.accepted = new Vector();
        for (int i = in.readByte(); i > 0; i--) {
            // Each accepted entry is a pair of ints, read left to right.
            GameState.accepted.addElement(new int[] { in.readInt(), in.readInt() });
        }
        canvas.world = new World(canvas);
    }

    private static void readRecipes(DataInputStream in) throws IOException {
        ItemData data = GameState.itemData;
        // Clears old recipe data first, so a reply replaces it instead of appending to it. Each
        // category is three shorts.
        data.clear();
        for (int i = in.readByte(); i > 0; i--) {
            data.categories.addElement(new short[] { in.readShort(), in.readShort(), in.readShort() });
        }
        GameState.maxQuantity = in.readByte();
        GameState.allItems = new Vector();
        for (int i = in.readByte(); i > 0; i--) {
            Item recipe = new Item();
            recipe.id = in.readInt();
            recipe.name = in.readUTF();
            recipe.description = in.readUTF();
            recipe.requiredLevel = in.readShort();
            for (int m = in.readByte(); m > 0; m--) {
                Item material = readItem(in);
                recipe.addMaterial(material);
                // Each material is stored both on its recipe and in the flat allItems list.
                GameState.allItems.addElement(material);
            }
            data.recipes.addElement(recipe);
        }
        for (int i = in.readByte(); i > 0; i--) {
            // Each stock entry is an int and a short, kept together in one int array.
            data.stock.addElement(new int[] { in.readInt(), in.readShort() });
        }
    }

    /**
     * The count comes from the caller; 0 or a negative count gives an empty bag.
     */
    private static Inventory readItems(DataInputStream in, int count) throws IOException {
        Inventory bag = new Inventory();
        for (; count > 0; count--) {
            bag.add(readItem(in));
        }
        return bag;
    }

    /**
     * Layout: int id, int stockId, short amount, UTF name, UTF description, byte style. The icon
     * is always the bag image, whatever the style.
     */
    private static Item readItem(DataInputStream in) throws IOException {
        Item item = new Item();
        item.id = in.readInt();
        item.stockId = in.readInt();
        item.amount = in.readShort();
        item.name = in.readUTF();
        item.description = in.readUTF();
        item.style = in.readByte();
        item.icon = ImageRes.uibagImage;
        return item;
    }
}
