/*
 * A framed list layer whose lines are built once, at construction. Kinds 0 and 9 list the
 * inventory's items as name x amount; other kinds wrap GameState.infoText to the frame width. When
 * the lines overflow, a ScrollBar keeps the first shown row. Kind 9 adds a cursor that drags the
 * scroll position along and sends request 3016 for the item under it. close clears whichever
 * canvas layer holds this popup, or returns to the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows what the reply that opened it returned: kind 0 the bag, 2 an item's or a quest's
 * information, 3 a made item, 9 the bag to enchant from: fire enchants the item under the cursor
 * with the selected recipe (3016). BACK closes its own layer.
 */
public final class Popup extends BaseScreen {
    private byte kind;
    private String[] lines;
    private ScrollBar scrollBar;
    private int lineHeight = Fonts.whiteFont.getHeight();
    /**
     * Rows that fit: 220 less the footer, 40 px of margin and the title line, divided by
     * lineHeight. For example, a 20 px footer, a 16 px title and 12 px lines give (220 - 20 - 40 -
     * 16) / 12 = 12.
     */
    private int visible;
    /**
     * Index into lines of the kind 9 selection; it also indexes the inventory, because lines
     * follow its order.
     */
    private int cursor;

    public Popup(GameCanvas canvas, byte kind) {
        super(canvas);
        this.kind = kind;
        if (kind == 0 || kind == 9) {
            // A null inventory gives an empty list, which paint shows as EMPTY.
            int count = GameState.inventory == null ? 0 : GameState.inventory.items.size();
            lines = new String[count];
            for (int i = 0; i < count; i++) {
                Item item = (Item) GameState.inventory.items.elementAt(i);
                lines[i] = item.name + " x" + item.amount;
            }
        } else {
            // The wrap width leaves room for the scroll thumb beside the text.
            lines = Fonts.whiteFont.wrap(GameState.infoText, 150 - ImageRes.scrollImage.getWidth());
        }
        visible = (220 - GameCanvas.getFooterHeight() - 40 - Fonts.titleFont.getHeight()) / lineHeight;
        // The scroll bar exists only when the lines overflow, so every use of it checks it for
        // null.
        if (lines.length > visible) {
            scrollBar = new ScrollBar(lineHeight, lines.length, visible);
        }
    }

    public final void paint(Graphics g) {
        // The frame grows with the rows shown, at most visible of them, plus 16 px and the title,
        // and is centred vertically above the footer.
        int height = 16 + Fonts.titleFont.getHeight() + Math.min(lines.length, visible) * lineHeight;
        int y = (220 - GameCanvas.getFooterHeight() - height) / 2;
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, 5, y, 166, height);
        String title = kind == 0 ? "BAG" : kind == 9 ? "ENCHANT" : kind == 3 ? "MADE" : "INFORMATION";
        Fonts.titleFont.drawString(g, title, 88, y + 6, Graphics.HCENTER);
        y += 8 + Fonts.titleFont.getHeight();
        if (lines.length == 0) {
            Fonts.grayFont.drawString(g, "EMPTY", 88, y, Graphics.HCENTER);
        }
        int first = scrollBar == null ? 0 : scrollBar.position;
        // Only rows first to first + visible - 1 are drawn, each placed by its offset from first.
        for (int i = first; i < lines.length && i < first + visible; i++) {
            if (kind == 9 && i == cursor) {
                Draw.fillRect(g, 4082797, 8, y + (i - first) * lineHeight - 1, 150 - ImageRes.scrollImage.getWidth(), lineHeight);
            }
            Fonts.whiteFont.drawString(g, lines[i], 12, y + (i - first) * lineHeight, Graphics.LEFT);
        }
        if (scrollBar != null) {
            scrollBar.draw(g, 164 - ImageRes.scrollImage.getWidth(), y);
        }
        canvas.drawSoftKeys(g, kind == 9 && lines.length > 0 ? "ENCHANT" : null, "BACK", true);
    }

    public final void handleKey(int key) {
        if (kind == 9 && Fonts.isUp(key, false)) {
            if (cursor > 0) {
                cursor--;
                // Moving the cursor above the first shown row scrolls up by one, so the cursor
                // stays visible; the down branch scrolls once it passes the last shown row.
                if (scrollBar != null && cursor < scrollBar.position) {
                    scrollBar.up();
                }
            }
        } else if (kind == 9 && Fonts.isDown(key, false)) {
            if (cursor < lines.length - 1) {
                cursor++;
                if (scrollBar != null && cursor >= scrollBar.position + visible) {
                    scrollBar.down();
                }
            }
        } else if (kind == 9 && Fonts.isFire(key, false) && lines.length > 0) {
            // The item id goes in GameState.target for the 3016 request. The lines.length check
            // keeps cursor inside the list built at construction.
            GameState.target = ((Item) GameState.inventory.items.elementAt(cursor)).id;
            canvas.request((byte) 0, true, true, (short) 3016, GameState.requestUrl);
        } else if (Fonts.isUp(key, false) && scrollBar != null) {
            scrollBar.up();
        } else if (Fonts.isDown(key, false) && scrollBar != null) {
            scrollBar.down();
        } else if (Fonts.isBack(key)) {
            close();
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void onSelectionChanged(byte index) {
    }

    public final void close() {
        // The popup may sit on either the popup layer or the sub-screen layer; it clears the one
        // holding it and otherwise goes back to the game.
        if (canvas.popupScreen == this) {
            canvas.popupScreen = null;
        } else if (canvas.subScreen == this) {
            canvas.subScreen = null;
        } else {
            canvas.returnToGame();
        }
    }

    public final void onActiveChanged(boolean active) {
    }

    /** The enchant's reply goes to the skill screen below, which answers it as it does a make. */
    public final void onResult(DialogResult result, byte action) {
        // Other kinds ignore replies.
        if (kind == 9) {
            canvas.screen.onResult(result, action);
        }
    }
}
