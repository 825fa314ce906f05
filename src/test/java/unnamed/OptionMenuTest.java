/*
 * Checks option menu behaviour in the character list and in the world's NPC menu. The cases are UP
 * wrapping from the first entry to the last, digit keys picking entries in numbered menus and
 * ignoring numbers past the end, and a cancel entry in last place that closes without acting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** OptionMenu's rules, through the menus the screens open. */
public class OptionMenuTest extends GameTest {
    @Test
    public void upWrapsToTheLastItemAndDigitsPickInNumberedMenus() throws Exception {
        login(newAccount());
        key(FIRE);
        login(null);
        // UP from the first entry wraps to the last one, cancel, which closes the menu without
        // selecting a character.
        keys(new int[] { FIRE, UP, FIRE });
        assertNull(canvas.optionMenu);
        assertNull(GameState.selectedCharacter);
        keys(new int[] { FIRE, DOWN, FIRE, BACK });
        assertNotNull(canvas.optionMenu);
        // '9' lies past the menu's entries and leaves it open; '2' picks the second entry, whose
        // confirmation box appears.
        key('9');
        assertNotNull(canvas.optionMenu);
        key('2');
        assertNull(canvas.optionMenu);
        assertTrue(canvas.dialog instanceof MessageBox);
    }

    @Test
    public void theWorldTakesThePicksOfItsMenuWithTheDefaultCancelLast() throws Exception {
        enterGame();
        keys(new int[] { DOWN, DOWN, DOWN });
        assertEquals("Trader Pim", GameState.targetNpc.name);
        // Two UP presses from the top of the NPC menu wrap to the entry that opens the target's
        // buffs.
        keys(new int[] { FIRE, UP, UP, FIRE });
        assertTrue(canvas.subScreen instanceof BuffScreen);
        key(BACK);
        // DOWN, FIRE and UP reach the last entry, cancel, which closes everything and leaves the
        // world active.
        keys(new int[] { DOWN, FIRE, UP, FIRE });
        assertNull(canvas.optionMenu);
        assertNull(canvas.subScreen);
        assertTrue(canvas.worldActive);
    }
}
