/*
 * Drives the steps between the cover and the world into failures: server replies that refuse a
 * character's entry, a character that must first use scroll 4341, an ended session, an unreachable
 * or silent server, a newer server version and a missing server list. The checks compare dialog
 * text with Strings entries or look at the screen left showing. Tests that change the server's
 * records or GameState.loginUrl set them back, so later tests still reach the live server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stub.GameServer;

/** The error paths before the game: replies the files handle and a dead server. */
public class EntryTest extends GameTest {
    @Test
    public void enteringRepliesTwoAndThreeShowTheirMessages() throws Exception {
        // The first login of a new account and FIRE return to the main menu. The second login
        // reuses the name the field kept and lists that account's character.
        login(newAccount());
        key(FIRE);
        login(null);
        PlayerCharacter hero = (PlayerCharacter) GameState.characters.elementAt(0);
        // A character marked busy on the server makes entering fail with message 6. The next block
        // clears the flag and breaks the account id instead, which yields message 5 and leaves no
        // world.
        server.character(hero.name).busy = true;
        keys(new int[] { FIRE, FIRE });
        assertEquals(Strings.get((byte) 6), field(canvas.dialog, "text"));
        key(FIRE);
        server.character(hero.name).busy = false;
        hero.accountId = -1;
        keys(new int[] { FIRE, FIRE });
        assertEquals(Strings.get((byte) 5), field(canvas.dialog, "text"));
        assertNull(canvas.world);
    }

    @Test
    public void aCharacterWithoutTheScrollUsesItThenEnters() throws Exception {
        login(newAccount());
        key(FIRE);
        login(null);
        keys(new int[] { DOWN, FIRE });
        login(null);
        // Selecting the second character shows message 7 and puts scroll 4341 in the inventory. OK
        // selects that item, and two more FIRE presses use it and enter the world.
        keys(new int[] { DOWN, FIRE, FIRE });
        assertEquals(Strings.get((byte) 7), field(canvas.dialog, "text"));
        assertNotNull(GameState.inventory.findItem(4341));
        key(FIRE);
        assertEquals(4341, GameState.selectedItem.id);
        assertNull(canvas.dialog);
        keys(new int[] { FIRE, FIRE });
        assertNotNull(canvas.world);
    }

    @Test
    public void selectAfterTheSessionEndedAsksForALogin() throws Exception {
        login(newAccount());
        key(FIRE);
        login(null);
        // Opening a fresh session for the account on the server, under the world's lock, ends the
        // client's session. The later select is therefore answered by a return to the login
        // screen.
        synchronized (server.world) {
            server.world.openSession(server.account(GameState.account));
        }
        keys(new int[] { DOWN, FIRE, FIRE, UP, FIRE, FIRE });
        assertTrue(canvas.screen instanceof LoginScreen);
    }

    @Test
    public void selectAgainAfterBackOnTheScrollBoxSendsItAgain() throws Exception {
        login(newAccount());
        key(FIRE);
        login(null);
        keys(new int[] { DOWN, FIRE });
        login(null);
        keys(new int[] { DOWN, FIRE, FIRE, BACK, FIRE });
        assertEquals(Strings.get((byte) 7), field(canvas.dialog, "text"));
    }

    @Test
    public void aDeadServerOffersARetryThatSendsAgain() throws Exception {
        String live = GameState.loginUrl;
        // Starting a server on a free port and then stopping it leaves a URL that nothing listens
        // on, so START fails with message 1. Once loginUrl is restored, the retry FIRE reaches the
        // live server.
        GameServer dead = GameServer.start(0, "V1.0.4");
        GameState.loginUrl = dead.loginUrl();
        dead.stop();
        key(FIRE);
        assertEquals(Strings.get((byte) 1), field(canvas.dialog, "text"));
        GameState.loginUrl = live;
        key(FIRE);
        assertTrue(canvas.screen instanceof BulletinScreen);
    }

    @Test
    public void backCancelsAPendingRequestAndItsReplyIsDropped() throws Exception {
        String live = GameState.loginUrl;
        // This socket accepts connections but never answers, so the request stays pending and the
        // LoadingScreen stays up until BACK. The test calls keyPressed directly because key()
        // would wait for the loading dialog to close.
        java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        GameState.loginUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/server/servlet";
        canvas.keyPressed(FIRE);
        assertTrue(canvas.dialog instanceof LoadingScreen);
        canvas.keyPressed(BACK);
        canvas.paint(javax.microedition.lcdui.Image.createImage(176, 220).getGraphics());
        silent.close();
        GameState.loginUrl = live;
        // The pause gives the cancelled request time to end after the socket closes; its late
        // outcome must not replace the main menu.
        Thread.sleep(300);
        assertNull(canvas.dialog);
        assertTrue(canvas.screen instanceof MainMenuScreen);
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        String live = GameState.loginUrl;
        GameServer newer = GameServer.start(0, "V1.0.5");
        GameState.loginUrl = newer.loginUrl();
        key(FIRE);
        GameState.loginUrl = live;
        newer.stop();
        assertTrue(canvas.dialog instanceof UpdateScreen);
        key(FIRE);
        // Accepting the update ends the game's MIDlet, so canvas is cleared and the next test
        // launches a new one.
        assertTrue(MIDletBridgeEnded());
        canvas = null;
    }

    @Test
    public void backWithoutAServerListAsksForIt() throws Exception {
        login(newAccount());
        // With no cached server list, BACK from character selection fetches the list again and
        // shows both entries.
        GameState.serverList = null;
        key(BACK);
        assertTrue(canvas.screen instanceof ServerListScreen);
        assertEquals(2, GameState.serverList.size());
    }

    private static boolean MIDletBridgeEnded() {
        // True once the current MIDlet is no longer a GameMidlet, that is after the game has
        // ended.
        return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
    }
}
