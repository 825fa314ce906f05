/*
 * Keeps the mails of the loaded page in order; getMail returns null and removeMail does nothing
 * for an index outside the list.
 */
package unnamed;

import java.util.Vector;

/**
 * The mails of the current page.
 */
public final class Mailbox {
    public Vector mails = new Vector();

    public final int getCount() {
        return mails.size();
    }

    public final MailItem getMail(int i) {
        if (i < 0 || i >= mails.size()) {
            return null;
        }
        return (MailItem) mails.elementAt(i);
    }

    public final void removeMail(int i) {
        if (i >= 0 && i < mails.size()) {
            mails.removeElementAt(i);
        }
    }

    public final void clear() {
        mails.removeAllElements();
    }
}
