package unnamed;

/**
 * An NPC that gives quests, with its list.
 */
public final class QuestGiver {
    public Npc npc;
    public QuestList list = new QuestList();

    public QuestGiver(Npc npc) {
        this.npc = npc;
    }
}
