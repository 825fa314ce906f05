package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An item of the bag, a mail attachment, a recipe material, or a recipe with its materials.
 */
public final class Item {
    public int id;
    public int stockId;
    public int amount;
    public String name;
    public String description;
    public byte style;
    public Image icon;
    public short requiredLevel;
    public boolean taken;
    private Vector materials = new Vector();

    public final int materialCount() {
        return materials.size();
    }

    /** Null past the last material. */
    public final Item getMaterial(int i) {
        if (i < 0 || i >= materials.size()) {
            return null;
        }
        return (Item) materials.elementAt(i);
    }

    public final void addMaterial(Item material) {
        materials.addElement(material);
    }

    /** A taken attachment goes into the bag. */
    public final void setTaken(boolean isTaken) {
        taken = isTaken;
        if (isTaken && GameState.inventory != null) {
            GameState.inventory.add(this);
        }
    }
}
