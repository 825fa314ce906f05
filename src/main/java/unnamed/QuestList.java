package unnamed;

import java.util.Vector;

/**
 * The player's quests (from 3003), or a giver's list: a QUEST header MenuItem then its quests.
 */
public final class QuestList {
    public Vector items = new Vector();
    /** dataId - indexBase is the quality of a quest. */
    public int indexBase;

    /** Null past the end or on a header. */
    public final QuestEntry get(int i) {
        if (i < 0 || i >= items.size() || !(items.elementAt(i) instanceof QuestEntry)) {
            return null;
        }
        return (QuestEntry) items.elementAt(i);
    }

    public final int size() {
        return items.size();
    }

    public final void insert(int i, Object o) {
        items.insertElementAt(o, i);
    }

    public final void add(Object o) {
        items.addElement(o);
    }

    public final void reset() {
        items.removeAllElements();
    }
}
