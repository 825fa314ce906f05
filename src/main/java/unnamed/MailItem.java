package unnamed;

/**
 * One mail of the mailbox page; date, body and attachment come with 3019.
 */
public final class MailItem {
    public int id;
    public String from;
    public String subject;
    public String date;
    public String body;
    public int money;
    public Item attachment;
    public boolean hasAttachment;
    public short remainAmount;
    public byte remainUnit;
    public byte replyable;
    public byte readState;
}
