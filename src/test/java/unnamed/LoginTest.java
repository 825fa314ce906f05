/*
 * Exercises the server list and the login screen. A picked server sets the request URL, an empty
 * password is refused without a request, a wrong password brings the server's error text, and the
 * country list writes its field. Two further tests follow a successful login into creating,
 * deleting and entering with a character.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends GameTest {
    @Test
    public void serverPickSetsTheRequestUrlAndOpensTheLogin() throws Exception {
        // DOWN picks the second server, whose request URL must then equal server.gameUrl(2).
        keys(new int[] { FIRE, FIRE, DOWN, FIRE });
        assertEquals(server.gameUrl(2), GameState.requestUrl);
        assertTrue(canvas.screen instanceof LoginScreen);
        key(BACK);
        assertTrue(canvas.screen instanceof ServerListScreen);
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        keys(new int[] { FIRE, FIRE, FIRE });
        type(newAccount());
        // SOFT_LEFT submits with no password typed. The MessageBox appears while characters stays
        // null, so no login reply has arrived.
        key(SOFT_LEFT);
        assertTrue(canvas.dialog instanceof MessageBox);
        assertNull(GameState.characters);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String account = newAccount();
        login(account);
        assertTrue(canvas.screen instanceof CharacterSelectScreen);
        // Two BACK presses leave the character list for the main menu. The account field keeps the
        // name, so only the password differs: '2' against the '1' set at creation.
        key(BACK);
        key(BACK);
        keys(new int[] { FIRE, FIRE, FIRE, DOWN });
        type("2");
        key(SOFT_LEFT);
        assertTrue(canvas.dialog instanceof MessageBox);
        assertTrue(GameState.errorText.length() > 0);
        assertTrue(canvas.screen instanceof LoginScreen);
    }

    @Test
    public void countryPickWritesTheField() throws Exception {
        // Two DOWN presses from the first field reach the country field, whose FIRE opens the
        // list. The account and password are then filled, and the second country is sent with
        // them.
        keys(new int[] { FIRE, FIRE, FIRE, DOWN, DOWN, FIRE });
        assertTrue(canvas.subScreen instanceof CountryListScreen);
        keys(new int[] { DOWN, FIRE });
        assertNull(canvas.subScreen);
        key(DOWN);
        type(newAccount());
        key(DOWN);
        type("1");
        key(SOFT_LEFT);
        assertEquals(GameState.countries.elementAt(1), GameState.country);
    }

    @Test
    public void createThenDeleteACharacter() throws Exception {
        login(newAccount());
        key(FIRE);
        assertTrue(canvas.screen instanceof MainMenuScreen);
        login(null);
        assertEquals(1, GameState.characters.size());
        // FIRE, DOWN and FIRE pick the second entry of the character's menu, which asks for
        // confirmation; OK deletes the only character.
        keys(new int[] { FIRE, DOWN, FIRE });
        assertTrue(canvas.dialog instanceof MessageBox);
        key(FIRE);
        assertEquals(0, GameState.characters.size());
    }

    @Test
    public void selectEntersTheGame() throws Exception {
        enterGame();
        assertNotNull(canvas.world);
        assertNull(canvas.screen);
        assertEquals(2, ConnState.current);
        assertNull(GameState.characters);
        assertTrue(GameState.npcs.size() > 1);
    }
}
