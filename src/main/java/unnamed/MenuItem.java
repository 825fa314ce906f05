package unnamed;

/**
 * One entry of an OptionMenu. Action -128 is the cancel item.
 */
public final class MenuItem {
    public String label;
    public byte action;
    public boolean enabled;

    public MenuItem(String label, byte action, boolean enabled) {
        this.label = label;
        this.action = action;
        this.enabled = enabled;
    }
}
