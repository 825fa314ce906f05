package unnamed;

/**
 * A bulletin post or a direct message on its way.
 */
public final class BulletinEntry {
    public String sender;
    public int senderId;
    public String text;
    public byte slot;
    public int targetId;
}
