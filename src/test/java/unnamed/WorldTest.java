/*
 * Plays inside the world after enterGame. It covers talking to NPCs and taking quests from them;
 * the quest, bag, map and buff screens; moving between MainMenu modules; a level-up shown once a
 * module closes; and the coin exchange. firstRowOf paints the current sub screen into an
 * off-screen 176 by 220 image and finds a colour, which lets a test check that the buff grid does
 * not scroll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** In the game: the world, MainMenu and the modules it starts. */
public class WorldTest extends GameTest {
    /**
     * Key that opens MainMenu from the world.
     */
    static final int MENU = '#';

    @Test
    public void talkShowsTheTargetsGreetingAndOkCloses() throws Exception {
        enterGame();
        // DOWN targets an NPC, FIRE opens its menu, and the second FIRE picks talk.
        keys(new int[] { DOWN, FIRE, FIRE });
        assertTrue(canvas.subScreen instanceof NpcTalkScreen);
        key(FIRE);
        assertNull(canvas.subScreen);
        assertTrue(canvas.worldActive);
    }

    @Test
    public void acceptInformAndAbandonAQuest() throws Exception {
        enterGame();
        // Targets the quest giver, opens its quest list and accepts one quest. The giver then
        // lists one quest and the client tracks two accepted ones.
        keys(new int[] { DOWN, FIRE, DOWN, DOWN, DOWN, FIRE, FIRE, FIRE, DOWN, DOWN, DOWN, FIRE });
        QuestGiver giver = canvas.world.findGiver(GameState.targetNpc.id);
        assertEquals(1, giver.list.size());
        assertEquals(2, GameState.accepted.size());
        // The third MainMenu item is the quest screen. '1' in a quest's menu shows its popup, and
        // '2' then FIRE abandons the second quest, which goes back to the giver's list.
        keys(new int[] { FIRE, MENU, RIGHT, RIGHT, FIRE });
        assertTrue(canvas.screen instanceof QuestScreen);
        assertEquals(2, GameState.quests.size());
        keys(new int[] { FIRE, '1' });
        assertTrue(canvas.subScreen instanceof Popup);
        keys(new int[] { BACK, DOWN, FIRE, '2', FIRE });
        assertEquals(1, GameState.quests.size());
        assertEquals(0, number(canvas.screen, "selectedIndex"));
        assertEquals(2, giver.list.size());
        assertEquals(1, GameState.accepted.size());
    }

    @Test
    public void theBagTabOpensThePopupAndBackReturnsToTheMenu() throws Exception {
        enterGame();
        keys(new int[] { MENU, RIGHT, RIGHT, FIRE, LEFT });
        assertTrue(canvas.screen instanceof Popup);
        assertTrue(GameState.inventory.items.size() > 0);
        key(BACK);
        assertTrue(canvas.screen instanceof MainMenu);
        assertEquals(2, canvas.menuState);
    }

    @Test
    public void buffsOfThePlayerFromTheMenuAndBackClearsTheTarget() throws Exception {
        enterGame();
        keys(new int[] { DOWN, MENU, FIRE });
        assertTrue(canvas.subScreen instanceof BuffScreen);
        assertTrue(GameState.buffs.size() > 1);
        // Five RIGHT presses and a DOWN run past the end of the buffs and stop on the last one.
        keys(new int[] { RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN });
        assertEquals(GameState.buffs.size() - 1, number(canvas.subScreen, "selectedIndex"));
        // A solid block in ICON's colour serves as every buff's icon, so firstRowOf can find where
        // the grid is drawn.
        Image icon = Image.createImage(30, 30);
        Graphics g = icon.getGraphics();
        g.setColor(ICON);
        g.fillRect(0, 0, 30, 30);
        GameState.buffs.removeAllElements();
        for (int i = 0; i < 15; i++) {
            BuffEntry buff = new BuffEntry();
            buff.image = icon;
            buff.description = "";
            GameState.buffs.addElement(buff);
        }
        // Four DOWN presses through fifteen buffs must leave the grid's top row where it was.
        int gridTop = firstRowOf(ICON);
        keys(new int[] { DOWN, DOWN, DOWN, DOWN });
        assertEquals(gridTop, firstRowOf(ICON));
        key(BACK);
        assertNull(GameState.targetNpc);
        assertEquals(0, GameState.buffs.size());
    }

    static final int ICON = 0x12AB34;

    /** The top row of the sub screen's frame that holds the colour. */
    static int firstRowOf(int rgb) {
        // Pixels come back row by row, so a match's index divided by the width 176 gives its row.
        // Alpha is masked off before the comparison, and -1 means the colour was not drawn.
        Image frame = Image.createImage(176, 220);
        canvas.subScreen.paint(frame.getGraphics());
        int[] pixels = new int[176 * 220];
        frame.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                return i / 176;
            }
        }
        return -1;
    }

    @Test
    public void theMapScrollsWithinItsClampsAndOkAsksTheServer() throws Exception {
        enterGame();
        keys(new int[] { MENU, RIGHT, FIRE });
        MapScreen map = (MapScreen) canvas.screen;
        // The map opens centred on the player: 88 is half the 176-pixel screen width.
        assertEquals(GameState.player.x - 88, number(map, "offsetX"));
        // RIGHT is held through 40 painted frames without a release, so scrolling runs until it
        // stops at the map width minus the screen width.
        canvas.keyPressed(RIGHT);
        for (int i = 0; i < 40; i++) {
            canvas.paint(javax.microedition.lcdui.Image.createImage(176, 220).getGraphics());
        }
        canvas.keyReleased(RIGHT);
        assertEquals(ImageRes.mapBackground.getWidth() - 176, number(map, "offsetX"));
        key(FIRE);
        assertTrue(canvas.screen instanceof MainMenu);
    }

    @Test
    public void aDirectionKeyInAModuleMenuOpensTheNeighbour() throws Exception {
        enterGame();
        // From a mail row's menu, RIGHT opens the next module, crafting, with menuState 1.
        keys(new int[] { MENU, RIGHT, RIGHT, RIGHT, FIRE, FIRE, RIGHT });
        assertTrue(canvas.screen instanceof EnchantScreen);
        assertEquals(1, canvas.menuState);
    }

    @Test
    public void aMakeThatLevelsUpShowsTheLevelUpOnceTheModuleCloses() throws Exception {
        enterGame();
        // Setting experience to 99 on the server lets the make raise the hero to level 2. The
        // level-up screen waits until two BACK presses close crafting, and FIRE on it clears
        // levelPoints and returns to the world.
        server.character(GameState.player.name).exp = 99;
        keys(new int[] { MENU, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, FIRE, '1' });
        assertTrue(canvas.screen instanceof EnchantScreen);
        assertEquals(2, GameState.player.level);
        keys(new int[] { BACK, BACK });
        assertTrue(canvas.screen instanceof LevelUpScreen);
        assertEquals(0, GameState.itemData.getCount());
        assertEquals(0, canvas.menuState);
        key(FIRE);
        assertNull(GameState.levelPoints);
        assertTrue(canvas.worldActive);
    }

    @Test
    public void aDirectionThatOnlyDismissedAYesNoBoxIsNotFollowed() throws Exception {
        enterGame();
        MailTest.open(3);
        keys(new int[] { FIRE, DOWN, FIRE });
        assertTrue(canvas.dialog instanceof MessageBox);
        // LEFT only dismisses the yes/no box, so BACK returns to MainMenu still on item 3 rather
        // than on the item to its left.
        keys(new int[] { LEFT, BACK });
        assertTrue(canvas.screen instanceof MainMenu);
        assertEquals(3, MainMenu.selected);
    }

    @Test
    public void backFromSkillReturnsToSkillInTheMenu() throws Exception {
        enterGame();
        MailTest.open(4);
        // BACK from crafting leaves MainMenu on item 4, the one that opened it.
        key(BACK);
        assertTrue(canvas.screen instanceof MainMenu);
        assertEquals(4, MainMenu.selected);
    }

    @Test
    public void aQuestAbandonedAfterEnteringAgainGoesBackToItsGiver() throws Exception {
        enterGame();
        keys(new int[] { DOWN, FIRE, DOWN, DOWN, DOWN, FIRE, FIRE, FIRE, DOWN, DOWN, DOWN, FIRE, FIRE });
        // showMain under the canvas lock returns to the main menu as startGame does, so the quest
        // is abandoned after a new login.
        synchronized (canvas) {
            canvas.showMain(true);
        }
        login(null);
        keys(new int[] { FIRE, FIRE, MENU, RIGHT, RIGHT, FIRE });
        assertEquals(2, GameState.quests.size());
        keys(new int[] { FIRE, '2', FIRE });
        assertEquals(1, GameState.quests.size());
        // After the new login, the abandoned quest still goes back to giver 501, whose list holds
        // two again.
        assertEquals(2, canvas.world.findGiver(501).list.size());
    }

    @Test
    public void coinExchangeRoundsTheCostDownAndChecksTheBalance() throws Exception {
        login(newAccount());
        key(FIRE);
        login(null);
        // The server's lemon coin is set to 200 before entering, so the client receives that
        // balance with the character.
        server.character(((PlayerCharacter) GameState.characters.elementAt(0)).name).lemonCoin = 200;
        keys(new int[] { FIRE, FIRE, MENU, LEFT, LEFT, LEFT, LEFT, FIRE });
        assertTrue(canvas.subScreen instanceof CoinExchangeScreen);
        keys(new int[] { RIGHT, RIGHT, '5', SOFT_LEFT });
        assertEquals("PLEASE INPUT WOD COIN.", field(canvas.dialog, "text"));
        keys(new int[] { FIRE, BACK, LEFT, LEFT, '3', SOFT_LEFT });
        assertEquals("YOUR LEMON COIN IS NOT ENOUGH.", field(canvas.dialog, "text"));
        // Each refused attempt is cleared with FIRE and BACK before the fields are filled again.
        // The accepted exchange leaves 200 WOD coin and takes 2 of the 200 lemon coin.
        keys(new int[] { FIRE, BACK, RIGHT, '2', RIGHT, '5', '0', SOFT_LEFT });
        assertEquals(200, GameState.player.data.wodCoin);
        assertEquals(198, GameState.player.data.lemonCoin);
        key(FIRE);
        // With the server balance at zero, even an exchange of 1 is refused, and the client keeps
        // its 198.
        server.character(GameState.player.name).lemonCoin = 0;
        keys(new int[] { FIRE, '1', SOFT_LEFT });
        assertEquals("YOUR LEMON COIN IS NOT ENOUGH.", field(canvas.dialog, "text"));
        assertEquals(198, GameState.player.data.lemonCoin);
        // MENU inside the exchange opens MainMenu as a sub screen.
        keys(new int[] { FIRE, MENU });
        assertTrue(canvas.subScreen instanceof MainMenu);
    }
}
