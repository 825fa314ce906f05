/*
 * Holds the bag's items in the order they were added; findItem scans them in that order and
 * returns the first item with a matching id, or null.
 */
package unnamed;

import java.util.Vector;

/**
 * The bag.
 */
public final class Inventory {
    public Vector items = new Vector();

    public final Item findItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public final void add(Item item) {
        items.addElement(item);
    }
}
