/*
 * Exercises the crafting screen that the fifth MainMenu item opens (MailTest.open(4)). It covers
 * making a recipe with and without its materials, switching category tabs, viewing a recipe,
 * enchanting a bag item and the quantity limits. Results are read both from the client's GameState
 * and from the server's record of the hero, so a test fails if either side misses a change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stub.World;

public class CraftTest extends GameTest {
    /**
     * Returns the first material of a recipe in the client's loaded recipe list, so the result
     * follows whichever category tab is loaded at the time.
     */
    static Item material(int recipe) {
        return GameState.itemData.getRecipe(recipe).getMaterial(0);
    }

    @Test
    public void makeTakesTheMaterialsOnBothSides() throws Exception {
        enterGame();
        MailTest.open(4);
        assertTrue(canvas.screen instanceof EnchantScreen);
        assertEquals(2, GameState.itemData.getCount());
        assertEquals(2, GameState.itemData.getOwnedCount(material(0).stockId));
        // The first FIRE opens the recipe's menu and the second makes it. Both owned materials
        // then drop to zero on the client and on the server, and one item 4201 appears in the
        // server bag.
        keys(new int[] { FIRE, FIRE });
        assertTrue(canvas.subScreen instanceof Popup);
        assertEquals(0, GameState.itemData.getOwnedCount(material(0).stockId));
        assertEquals(0, MailTest.hero().owned(material(0).stockId));
        assertEquals(1, MailTest.hero().bagItem(4201).amount);
        key(BACK);
        assertNull(canvas.subScreen);
        assertTrue(canvas.screen instanceof EnchantScreen);
    }

    @Test
    public void makeWithoutMaterialsIsRefused() throws Exception {
        enterGame();
        MailTest.open(4);
        // DOWN selects the second recipe, which the new hero cannot make, so the attempt is
        // refused with message 22. Nothing changes: stock 71 stays at 2 on both sides and no 4202
        // is added.
        keys(new int[] { DOWN, FIRE, FIRE });
        assertTrue(canvas.dialog instanceof MessageBox);
        assertEquals(Strings.get((byte) 22), field(canvas.dialog, "text"));
        assertEquals(2, GameState.itemData.getOwnedCount(71));
        assertNull(MailTest.hero().bagItem(4202));
        assertEquals(2, MailTest.hero().owned(71));
    }

    @Test
    public void tabsLoadEachCategoryAndTwoRecipesAreMade() throws Exception {
        enterGame();
        MailTest.open(4);
        // Makes the first recipe, closes its popup and moves one tab RIGHT. The recipe list then
        // holds the next category, whose first recipe is Linen Cap.
        keys(new int[] { FIRE, FIRE, BACK, RIGHT });
        assertEquals("Linen Cap", GameState.itemData.getRecipe(0).name);
        keys(new int[] { FIRE, FIRE, BACK });
        assertNotNull(MailTest.hero().bagItem(5201));
        // The second make raises the hero to level 2, yet the crafting screen stays up instead of
        // being replaced.
        assertEquals(2, GameState.player.level);
        assertTrue(canvas.screen instanceof EnchantScreen);
    }

    @Test
    public void viewOpensItsPopup() throws Exception {
        enterGame();
        MailTest.open(4);
        keys(new int[] { FIRE, DOWN, FIRE });
        assertTrue(canvas.subScreen instanceof Popup);
        assertTrue(GameState.infoText.startsWith("Iron Dagger"));
    }

    @Test
    public void enchantChangesThePickedBagItemThenLacksMaterials() throws Exception {
        enterGame();
        MailTest.open(4);
        // Two RIGHT presses reach the third tab, and the remaining keys pick a bag item to
        // enchant. Afterwards the server bag shows 2101 renamed with the rune, and stock 74 is
        // used up.
        keys(new int[] { RIGHT, RIGHT, FIRE, DOWN, DOWN, FIRE });
        assertEquals("Wooden Shield (Glimmer Rune)", MailTest.hero().bagItem(2101).name);
        assertEquals("Traveler's Bread", MailTest.hero().bagItem(3102).name);
        assertEquals(0, MailTest.hero().owned(74));
        assertTrue(GameState.infoText.startsWith("You enchanted Wooden Shield"));
        // A second attempt finds no stock 74 left and is refused with the same message as a make
        // that lacks materials.
        keys(new int[] { BACK, FIRE });
        assertEquals(Strings.get((byte) 22), field(canvas.dialog, "text"));
    }

    @Test
    public void aRefusedTabKeepsItsCategoryAndFireOnAnEmptyEnchantListDoesNothing() throws Exception {
        enterGame();
        MailTest.open(4);
        // With the second category removed from the server, the RIGHT tab change is refused. The
        // screen must keep index 0 and selectedId 4 rather than move to the tab that failed.
        World.Category tailoring = server.world.categories.remove(1);
        World.Category enchanting = server.world.categories.get(1);
        List<World.Recipe> recipes = new ArrayList<World.Recipe>(enchanting.recipes);
        try {
            key(RIGHT);
            assertTrue(canvas.dialog instanceof MessageBox);
            assertEquals(0, number(canvas.screen, "selectedIndex"));
            assertEquals(4, GameState.selectedId);
            // Once tailoring is restored and enchanting is emptied, two RIGHT presses land on an
            // enchant tab with no recipes. There FIRE must open neither a dialog nor a popup.
            server.world.categories.add(1, tailoring);
            enchanting.recipes.clear();
            keys(new int[] { FIRE, RIGHT, RIGHT, FIRE });
            assertEquals(0, GameState.itemData.getCount());
            assertNull(canvas.dialog);
            assertNull(canvas.subScreen);
        } finally {
            // The world is shared by every test, so the removed category and the recipe list are
            // put back even when an assertion fails.
            if (!server.world.categories.contains(tailoring)) {
                server.world.categories.add(1, tailoring);
            }
            enchanting.recipes.clear();
            enchanting.recipes.addAll(recipes);
        }
    }

    @Test
    public void quantityStaysWithinOneAndTheMaximum() throws Exception {
        enterGame();
        MailTest.open(4);
        // '*' lowers the quantity and '#' raises it. It never drops below 1, and six raises stop
        // at 5. The material amount scales with the quantity (2 per make times 5 gives 10), and
        // changing tab resets the quantity to 1.
        key('*');
        assertEquals(1, GameState.quantity);
        keys(new int[] { '#', '#', '#', '#', '#', '#' });
        assertEquals(5, GameState.quantity);
        assertEquals(10, material(0).amount);
        key(RIGHT);
        assertEquals(1, GameState.quantity);
        assertEquals(2, material(0).amount);
    }
}
