package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One buff of the player or the target. limitType 1 rounds, 2 fight times, 3 seconds.
 */
public final class BuffEntry {
    public String name;
    public Image image;
    public byte limitType;
    public int remaining;
    public String description;
}
