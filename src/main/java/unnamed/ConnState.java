package unnamed;

/**
 * Connection state, set by GameState.setState: 0 not logged in, 1 logged in, 2 in the game.
 */
public final class ConnState {
    public static byte current = 0;
}
