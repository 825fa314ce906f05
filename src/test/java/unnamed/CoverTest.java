/*
 * Drives the cover menu with GameTest's key helpers and checks which screen or dialog each press
 * leaves on the canvas. It covers the credits entry, START leading through the server's bulletin
 * to the server list, and the exit entry that ends the MIDlet. Each test begins on the main menu
 * that startGame restores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CoverTest extends GameTest {
    @Test
    public void creditsOpensFromTheCoverAndBackReturns() throws Exception {
        // Four DOWN presses move from the first cover entry to the entry that opens the credits,
        // so this count depends on the cover's item order.
        keys(new int[] { DOWN, DOWN, DOWN, DOWN });
        key(FIRE);
        assertTrue(canvas.screen instanceof CreditsScreen);
        key(BACK);
        assertTrue(canvas.screen instanceof MainMenuScreen);
    }

    @Test
    public void startShowsTheBulletinOfTheServer() throws Exception {
        key(FIRE);
        assertTrue(canvas.screen instanceof BulletinScreen);
        assertEquals("V1.0.4", GameState.versionInfo.serverVersion);
        assertEquals(2, GameState.serverList.size());
        key(FIRE);
        assertTrue(canvas.screen instanceof ServerListScreen);
        key(BACK);
        assertTrue(canvas.screen instanceof MainMenuScreen);
    }

    @Test
    public void exitAsksAndOkEndsTheMidlet() throws Exception {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // UP from the first entry reaches the entry whose FIRE raises the quit dialog.
        key(UP);
        key(FIRE);
        assertTrue(canvas.dialog instanceof MessageBox && ((MessageBox) canvas.dialog).isQuitDialog());
        key(FIRE);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // The MIDlet has ended, so the shared canvas is cleared; the next test's startGame then
        // sees null and launches a new MIDlet.
        canvas = null;
    }
}
