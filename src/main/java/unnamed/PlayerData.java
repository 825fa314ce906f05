package unnamed;

/**
 * The player's money and coins.
 */
public final class PlayerData {
    public int gold;
    public int lemonCoin;
    public int wodCoin;
}
