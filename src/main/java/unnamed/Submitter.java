package unnamed;

import java.util.Vector;

/**
 * Files each sent direct message under its slot.
 */
public final class Submitter {
    public static Vector[] sent = new Vector[8];

    public static void submit(byte slot, BulletinEntry entry) {
        if (sent[slot] == null) {
            sent[slot] = new Vector();
        }
        sent[slot].addElement(entry);
    }
}
