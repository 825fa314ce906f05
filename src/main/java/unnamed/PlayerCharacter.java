package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One character of the account, shown in a CharacterSelectScreen slot.
 */
public final class PlayerCharacter {
    public int accountId;
    public String name;
    public byte strength;
    public byte agility;
    public byte wisdom;
    public short level;
    public Image image;
}
