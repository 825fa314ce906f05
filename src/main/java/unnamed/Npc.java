/*
 * Plain data for one figure on the map: its identity and greeting, ratings and level, map position
 * with image, and a PlayerData created with it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The player or an NPC of the map.
 */
public final class Npc {
    public int id;
    public String name;
    public String greeting;
    public byte state;
    public int spriteId;
    public byte strength;
    public byte agility;
    public byte wisdom;
    public short level;
    public byte moveType;
    public int size;
    public int x;
    public int y;
    public Image image;
    public PlayerData data = new PlayerData();
}
