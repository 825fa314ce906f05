/*
 * Tests the mail module, the chat composer and the bulletin board from inside the world. open
 * walks MainMenu to an item by counting RIGHT presses, hero fetches the server's record of the
 * player, and deliver adds numbered notes to that record so the mailbox fills past one page. The
 * assertions compare the client's mailbox, page counters and screen fields with the server's
 * mailboxes and gold.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import stub.World.GameCharacter;

public class MailTest extends GameTest {
    /** From the world: MainMenu, RIGHT to the item, fire. */
    static void open(int item) throws InterruptedException {
        // '#' opens MainMenu from the world, and the index counts from its first item: 3 opens
        // mail, 4 crafting, 6 the chat composer and 7 the bulletin, as the tests in this suite use
        // them.
        key('#');
        for (int i = 0; i < item; i++) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /**
     * Looks the player up by name in the server's world, so a test can check the server's side
     * apart from the client's copy.
     */
    static GameCharacter hero() {
        return server.character(GameState.player.name);
    }

    static void deliver(int mails) {
        // Adds the mails under the world's lock, the same lock the tests take for every direct
        // edit of server state.
        synchronized (server.world) {
            for (int i = 0; i < mails; i++) {
                server.world.deliver(hero(), server.world.newMail("Guide", "Note " + i, "Hello.", true));
            }
        }
    }

    @Test
    public void viewOpensTheMessageAndMarksItRead() throws Exception {
        enterGame();
        open(3);
        assertTrue(canvas.screen instanceof MailScreen);
        assertEquals(2, GameState.mailbox.getCount());
        // DOWN moves to the second row, FIRE opens its menu and FIRE again views the message. The
        // server marks its first stored mail as read, and client mail 1 has readState 2 once the
        // message closes.
        keys(new int[] { DOWN, FIRE, FIRE });
        assertTrue(canvas.subScreen instanceof MessageScreen);
        assertEquals("Guide", GameState.currentMail.from);
        assertTrue(GameState.currentMail.body.startsWith("Welcome"));
        assertTrue(hero().mailbox.get(0).read);
        key(BACK);
        assertNull(canvas.subScreen);
        assertEquals(2, GameState.mailbox.getMail(1).readState);
        key(BACK);
        assertTrue(canvas.screen instanceof MainMenu);
    }

    @Test
    public void getFromTheListTakesTheAttachmentOnce() throws Exception {
        enterGame();
        int gold = GameState.player.data.gold;
        open(3);
        // The second row carries the welcome attachment, and the third entry of its menu takes it.
        // That adds 250 gold and one item 3103, and the mail then reports no attachment.
        keys(new int[] { DOWN, FIRE, DOWN, DOWN, FIRE });
        assertEquals(gold + 250, GameState.player.data.gold);
        assertEquals(1, hero().bagItem(3103).amount);
        assertFalse(GameState.mailbox.getMail(1).hasAttachment);
    }

    @Test
    public void getInTheMessageIsNotOfferedAgainInTheList() throws Exception {
        enterGame();
        // A fresh Inventory makes the attachment its first item, so the check at index 0 shows
        // that the item came from this take.
        GameState.inventory = new Inventory();
        int gold = GameState.player.data.gold;
        open(3);
        keys(new int[] { DOWN, FIRE, FIRE, FIRE, DOWN, FIRE });
        assertEquals(gold + 250, GameState.player.data.gold);
        assertEquals(3103, ((Item) GameState.inventory.items.elementAt(0)).id);
        assertNull(GameState.currentMail.attachment);
        key(BACK);
        // Back in the list, the same menu position now deletes the mail instead of taking the
        // attachment again. One mail is left, and the server counts the gold and item 3103 only
        // once.
        keys(new int[] { FIRE, DOWN, DOWN, FIRE, FIRE });
        assertEquals(1, GameState.mailbox.getCount());
        assertEquals(gold + 250, hero().gold);
        assertEquals(1, hero().bagItem(3103).amount);
    }

    @Test
    public void replySendsIntoTheAddresseesMailbox() throws Exception {
        enterGame();
        open(3);
        keys(new int[] { DOWN, FIRE, DOWN, FIRE });
        assertTrue(canvas.subScreen instanceof MailSendScreen);
        // Sending with an empty body is refused with a MessageBox. After OK, '2' types 'a' by
        // multi-tap, and the reply reaches the Guide's mailbox with the player as sender.
        key(SOFT_LEFT);
        assertTrue(canvas.dialog instanceof MessageBox);
        key(FIRE);
        type("2");
        key(SOFT_LEFT);
        assertNull(canvas.subScreen);
        GameCharacter guide = server.character("Guide");
        assertEquals("a", guide.mailbox.get(guide.mailbox.size() - 1).body);
        assertEquals(GameState.player.name, guide.mailbox.get(guide.mailbox.size() - 1).from);
    }

    @Test
    public void tabsSwitchBetweenTheListAndWriting() throws Exception {
        enterGame();
        deliver(5);
        open(3);
        key(RIGHT);
        assertTrue(canvas.screen instanceof MailSendScreen);
        // LEFT returns to the list and '#' turns to page 2. Opening a mail's menu and picking its
        // third entry opens writing as a sub screen, and LEFT from there goes back to page 1 with
        // its five rows.
        keys(new int[] { LEFT, '#', FIRE, DOWN, DOWN, FIRE });
        assertTrue(canvas.subScreen instanceof MailSendScreen);
        key(LEFT);
        assertNull(canvas.subScreen);
        assertEquals(1, GameState.mailPage);
        assertEquals(5, number(canvas.screen, "mailCount"));
    }

    @Test
    public void pagesAndTheWindowFollowADelete() throws Exception {
        enterGame();
        deliver(5);
        open(3);
        // Seven mails (the two starting ones and the five delivered) split into a page of five and
        // a page of two.
        assertEquals(5, GameState.mailbox.getCount());
        assertEquals(2, GameState.mailPageCount);
        key('#');
        assertEquals(2, GameState.mailPage);
        assertEquals(2, GameState.mailbox.getCount());
        key('*');
        // Four DOWN presses pass the visible rows and scroll the window to start at row 1.
        keys(new int[] { DOWN, DOWN, DOWN, DOWN });
        MailScreen mail = (MailScreen) canvas.screen;
        assertEquals(1, number(mail, "firstIndex"));
        // Deleting a mail leaves four, which fit without scrolling, so the window resets to row 0
        // and the scrollbar is dropped.
        keys(new int[] { FIRE, DOWN, DOWN, FIRE, FIRE });
        assertEquals(1, GameState.mailPage);
        assertEquals(4, GameState.mailbox.getCount());
        assertEquals(0, number(mail, "firstIndex"));
        assertNull(field(mail, "scrollbar"));
        key(FIRE);
        assertSame(GameState.mailbox.getMail(3), GameState.currentMail);
        synchronized (server.world) {
            // Removing three mails on the server without the client knowing leaves too few for
            // page 2. '#' then stays on page 1 and shows a MessageBox.
            hero().mailbox.subList(0, 3).clear();
        }
        keys(new int[] { UP, FIRE, '#' });
        assertEquals(1, GameState.mailPage);
        assertTrue(canvas.dialog instanceof MessageBox);
    }

    @Test
    public void aNewPageStartsAtItsFirstRow() throws Exception {
        enterGame();
        deliver(5);
        open(3);
        // A page change resets the scroll window even though the previous page had scrolled.
        keys(new int[] { DOWN, DOWN, DOWN, DOWN, '#' });
        assertEquals(0, number(canvas.screen, "firstIndex"));
    }

    @Test
    public void cancelInTheMessageMenuLeavesTheMessage() throws Exception {
        enterGame();
        open(3);
        // UP wraps to the last entry of the message menu, which closes the message and returns to
        // the list.
        keys(new int[] { DOWN, FIRE, FIRE, FIRE, UP, FIRE });
        assertNull(canvas.subScreen);
        assertTrue(canvas.screen instanceof MailScreen);
    }

    @Test
    public void theLeftTabShowsPageOne() throws Exception {
        enterGame();
        open(3);
        // LEFT on the list tab loads page one again, which holds the two starting mails.
        key(LEFT);
        assertEquals(2, number(canvas.screen, "mailCount"));
    }

    @Test
    public void chatSendsADirectMessageToTheTarget() throws Exception {
        enterGame();
        // DOWN targets an NPC first, because the direct message goes to GameState.targetNpc.
        key(DOWN);
        open(6);
        assertTrue(canvas.subScreen instanceof MessageComposeScreen);
        type("2");
        // BACK deletes the typed 'a' instead of closing the composer, so the text sent is the 'ad'
        // typed afterwards.
        key(BACK);
        assertTrue(canvas.subScreen instanceof MessageComposeScreen);
        type("23");
        key(SOFT_LEFT);
        assertNull(canvas.subScreen);
        assertEquals("ad", ((BulletinEntry) Submitter.sent[0].lastElement()).text);
        assertEquals(GameState.targetNpc.id, server.world.directMessages.get(server.world.directMessages.size() - 1).toId);
    }

    @Test
    public void bulletinKeepsTheLatestTenPosts() throws Exception {
        enterGame();
        // Ten blank entries fill the board. Posting one more must drop the oldest so that ten
        // remain, with the new post last on both client and server.
        GameState.bulletins = new Vector();
        for (int i = 0; i < 10; i++) {
            GameState.bulletins.addElement(new BulletinEntry());
        }
        Object oldest = GameState.bulletins.elementAt(0);
        open(7);
        type("2");
        key(SOFT_LEFT);
        assertNull(canvas.subScreen);
        assertEquals(10, GameState.bulletins.size());
        assertFalse(GameState.bulletins.contains(oldest));
        assertEquals("a", ((BulletinEntry) GameState.bulletins.lastElement()).text);
        assertEquals("a", server.world.bulletin.getLast().text);
    }
}
