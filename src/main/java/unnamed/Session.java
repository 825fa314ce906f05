package unnamed;

/**
 * The character chosen to enter the game.
 */
public final class Session {
    public int accountId;
    public String playerName;
}
