/*
 * Holds the crafting data: categories as short triples, recipes as Item objects that carry their
 * materials, and owned stock as int pairs. Every lookup is a linear scan; getRecipe returns null
 * out of range, while getCategory leaves the range check to Vector.elementAt.
 */
package unnamed;

import java.util.Vector;

/**
 * The crafting categories, the recipes of the selected one and the owned materials, from 3015.
 */
public final class ItemData {
    /** short[] { category id (type), skill level, max level } each. */
    public Vector categories = new Vector();
    public Vector recipes = new Vector();
    /** int[] { stock id, owned } each. */
    public Vector stock = new Vector();

    /**
     * Returns the position of the first category whose type equals id; an unknown id falls back to
     * 0, the first category.
     */
    public final byte getIndex(byte id) {
        for (int i = 0; i < categories.size(); i++) {
            if (((short[]) categories.elementAt(i))[0] == id) {
                return (byte) i;
            }
        }
        return 0;
    }

    public final short[] getCategory(int index) {
        return (short[]) categories.elementAt(index);
    }

    public final int getCategoryCount() {
        return categories.size();
    }

    public final int getCount() {
        return recipes.size();
    }

    public final Item getRecipe(int i) {
        if (i < 0 || i >= recipes.size()) {
            return null;
        }
        return (Item) recipes.elementAt(i);
    }

    /**
     * The owned count of the first stock entry with this id, or 0 when none matches, so a material
     * never listed reads as not owned.
     */
    public final int getOwnedCount(int stockId) {
        for (int i = 0; i < stock.size(); i++) {
            int[] s = (int[]) stock.elementAt(i);
            if (s[0] == stockId) {
                return s[1];
            }
        }
        return 0;
    }

    /**
     * Subtracts from every entry with this id, not just the first; with 5 owned, consuming 2
     * leaves 3.
     */
    public final void consume(int stockId, int amount) {
        for (int i = 0; i < stock.size(); i++) {
            int[] s = (int[]) stock.elementAt(i);
            if (s[0] == stockId) {
                s[1] -= amount;
            }
        }
    }

    public final void clear() {
        categories.removeAllElements();
        recipes.removeAllElements();
        stock.removeAllElements();
    }
}
