package unnamed;

/**
 * A quest of the player's list or of a giver's list.
 */
public final class QuestEntry {
    public int questId;
    public int dataId;
    public String detail;
    public String label;
    public boolean completed;
    public int deadline;

    public final void release() {
        detail = null;
        label = null;
    }
}
