/*
 * Shows the recipe list of one item category from GameState.itemData, with a quantity spinner, a
 * skill pair, the description of the recipe under the cursor and a grid of its materials as
 * owned/needed counts. Left/right and prev/next keys change the category or quantity and reload
 * through request 3015. Up/down move a scrolled cursor. Fire either opens a MAKE/VIEW option menu
 * (category ids 4–8) or starts an enchant (id 9). Request results come back through onResult,
 * keyed by request code, and reload the lists, open popups or show messages, all through shared
 * static GameState fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnchantScreen extends BaseScreen {

    /**
     * MAKE and VIEW entries, built only for category ids 4–8 with at least one recipe; otherwise
     * null or emptied.
     */
    private Vector menuItems;
    /**
     * Description of the recipe under the cursor, rebuilt by refreshDetail each time the cursor
     * moves.
     */
    private DetailPanel detailView;
    /**
     * One text panel per material slot, indexed like recipe.getMaterial, so slot s is drawn in
     * column s % 2 of grid row s / 2.
     */
    private DetailPanel[] slotViews;
    /**
     * Null whenever every recipe fits in visibleCount rows.
     */
    private ScrollBar scrollBar;

    /**
     * Index of the top drawn row; the key handlers keep cursor within firstVisible to firstVisible
     * + visibleCount - 1.
     */
    private byte firstVisible;
    private byte visibleCount;
    private byte itemCount;
    /**
     * Row from getCategory: [0] is the id written back to GameState.selectedId and tested for 4–8
     * and 9, [1] and [2] are drawn as "a/b", and [1] is also compared with each recipe's
     * requiredLevel.
     */
    private short[] category;
    private byte selectedIndex;
    private byte cursor;
    private byte rowHeight;
    /**
     * Quantity last accepted by a successful request 3015, written back to GameState.quantity when
     * that request fails.
     */
    private byte savedQuantity;
    private boolean pendingConfirm;

    public EnchantScreen(GameCanvas owner) {
        super(owner);
        // Snapshot taken before any key changes GameState.quantity.
        savedQuantity = GameState.quantity;
        selectedIndex = GameState.itemData.getIndex(GameState.selectedId);
        // Each list row is the row font height plus 4 pixels of padding.
        rowHeight = (byte) (4 + Fonts.rowFont(0).height);
        // Height below the quantity row, with 220 used as the bottom edge. For example, a header
        // of 20, a footer of 20 and an arrowLabel of 16 give 220 - 25 - 20 - 21 = 154.
        int quantityRow = (220 - (GameCanvas.getHeaderHeight() + 5) - GameCanvas.getFooterHeight()) - (5 + ImageRes.arrowLabel.getHeight());
        // room left for list rows after the header, the "STUFF" label and two material rows
        visibleCount = (byte) ((quantityRow - Fonts.brownFont.getHeight() - ImageRes.bgBag.getHeight() * 2) / rowHeight);
        slotViews = new DetailPanel[4];
        // Must run last, since it sizes the scroll bar from visibleCount and fills slotViews.
        loadState();
    }

    public final void paint(Graphics g) {
        canvas.drawFrame(g, (byte) 2, selectedIndex);

        int rowY = GameCanvas.getHeaderHeight() + 5;
        int textY = rowY + (ImageRes.arrowLabel.getHeight() - Fonts.yellowFont.height) / 2;
        int spinnerWidth;
        int labelStart;
        // The spinner appears only when more than one can be made; without it, labelStart 176
        // pushes the skill text to the right edge.
        if (GameState.maxQuantity > 1) {
            spinnerWidth = 50;
            labelStart = 126;
            g.drawImage(ImageRes.arrowLabel, 126, rowY, 0);
            Draw.drawArrow(g, ImageRes.arrowLabel, 176 - ImageRes.arrowLabel.getWidth(), rowY, Draw.DIR_LEFT);
            // Quantity is centred at 151, midway between the arrows that span 126 to 176.
            Fonts.brownFont.drawString(g, "" + GameState.quantity + "/" + GameState.maxQuantity, 151, textY, Graphics.HCENTER);
            Fonts.orangeFont.drawString(g, "*", 126 + ImageRes.arrowLabel.getWidth() - 2 - Draw.textWidth(Fonts.yellowFont, "*"), textY, Graphics.LEFT);
            Fonts.orangeFont.drawString(g, "#", 176 - ImageRes.arrowLabel.getWidth(), textY, Graphics.LEFT);
        } else {
            spinnerWidth = 0;
            labelStart = 176;
        }

        String skillText = "" + category[1] + "/" + category[2];
        // drawString returns the text width. Adding the spinner width and a 10 pixel gap reserves
        // the right part of the row, e.g. 30 + 50 + 10 = 90 leaves the detail panel 86 pixels.
        int skillWidth = Fonts.orangeFont.drawString(g, skillText, labelStart, textY, Graphics.RIGHT) + spinnerWidth + 10;

        int sectionY = rowY + ImageRes.arrowLabel.getHeight();
        g.drawImage(ImageRes.bgLine, 0, sectionY, 0);
        // With no recipes, getRecipe(cursor) would have nothing to show, so only the message and
        // BACK are drawn.
        if (itemCount == 0) {
            Fonts.grayFont.drawString(g, "NO SKILL", 88, 110, Graphics.HCENTER);
            canvas.drawSoftKeys(g, null, "BACK", false);
            return;
        }

        if (detailView != null) {
            // The description sits one brown-font line (plus 2 pixels) above the separator line.
            detailView.draw(g, 0, sectionY - (Fonts.brownFont.height + 2), 176 - skillWidth);
        }

        int listTop = sectionY + (ImageRes.bgLine.getHeight() + 4);
        if (scrollBar != null) {
            scrollBar.draw(g, 172 - ImageRes.scrollImage.getWidth(), listTop - 2);
        }

        int rowWidth = 170 - ImageRes.scrollImage.getWidth();
        // Stops at whichever comes first, the end of the visible window or the last recipe.
        for (byte i = firstVisible; i < (firstVisible + visibleCount < itemCount ? firstVisible
                    + visibleCount : itemCount); i++) {
            Item recipe = GameState.itemData.getRecipe(i);
            // The row font depends on how far category[1] exceeds the recipe's requiredLevel. For
            // example, 5 - 3 selects font 2.
            int fontIdx = category[1] - recipe.requiredLevel;
            if (i == cursor) {
                // The highlight is filled before the text so the name stays readable on top of it.
                Draw.fillRect(g, 4082797, 2, listTop - 1, rowWidth, rowHeight);
            }
            Fonts.rowFont(fontIdx).drawRow(g, recipe.name, 5, listTop, 5, rowWidth - 5, Graphics.LEFT);
            listTop += rowHeight;
        }

        Fonts.brownFont.drawString(g, "STUFF", 5, listTop, Graphics.LEFT);
        // itemCount is above zero here, so cursor indexes a real recipe.
        Item recipe = GameState.itemData.getRecipe(cursor);

        int gridY = listTop + Fonts.brownFont.getHeight();
        int cellW = ImageRes.bgBag.getWidth();
        int iconW = cellW / 2;
        int panelInset = 3;
        // Each of the two columns is 83 pixels wide; the icon takes half a bag cell and the text
        // box takes the rest minus a 3 pixel inset.
        int slotWidth = 83 - cellW / 2;
        int detailWidth = slotWidth - panelInset;

        byte slotIdx = 0;
        // Materials go in pairs, one grid row per pair, and drawing stops once the next row would
        // cross above the footer, so later materials stay hidden.
        while (slotIdx < recipe.materialCount() && gridY + ImageRes.bgBag.getHeight() <= 220 - GameCanvas.getFooterHeight()) {
            for (int s = slotIdx; s < slotIdx + 2; s++) {
                // Even slots go in the left column at x 5 and odd slots in the right column at x
                // 88.
                int leftX = (s % 2 == 0) ? 5 : 88;
                Item item = recipe.getMaterial(s);
                // Skips a slot that getMaterial returns as null, such as the unused half of the
                // last row.
                if (item == null) {
                    continue;
                }

                Image icon = findIcon(item.id);
                int have = GameState.itemData.getOwnedCount(item.stockId);
                Draw.drawSprite(g, ImageRes.bgBag, leftX, gridY, 2, iconW, ImageRes.bgBag.getHeight(), 0);
                if (icon != null) {
                    // Centres the icon inside the left half of the bag cell.
                    int ix = leftX + (iconW - icon.getWidth()) / 2;
                    int iy = gridY + (ImageRes.bgBag.getHeight() - icon.getHeight()) / 2;
                    g.drawImage(icon, ix, iy, 0);
                }

                // Owned/needed count, drawn right-aligned in the bottom corner of the icon half.
                Fonts.whiteFont.drawString(g, "" + have + "/" + item.amount,
                        leftX + iconW - 4,
                        gridY + ImageRes.bgBag.getHeight() - 4 - Fonts.whiteFont.height, Graphics.RIGHT);

                g.setColor(3813155);
                g.drawRect(leftX + iconW + 1, gridY + 1, detailWidth, ImageRes.bgBag.getHeight() - 3);

                if (slotViews[s] != null) {
                    slotViews[s].draw(g, leftX + iconW + 3, gridY + 2, detailWidth - 4);
                }
            }

            gridY += ImageRes.bgBag.getHeight();
            slotIdx += 2;
        }

        // Soft keys are left out while a sub screen covers this one.
        if (canvas.subScreen == null) {
            if (menuItems == null || menuItems.isEmpty()) {
                if (category[0] == 9) {
                    canvas.drawSoftKeys(g, "ENCHANT", "BACK", false);
                } else {
                    canvas.drawSoftKeys(g, null, "BACK", false);
                }
            } else {
                canvas.drawSoftKeys(g, "MENU", "BACK", false);
            }
        }
    }

    public final void handleKey(int keyCode) {
        if (Fonts.isLeftKey(keyCode)) {
            // Stays at the first category; there is no wrap-around.
            if (selectedIndex > 0) {
                selectedIndex--;
                // Changing category resets quantity to 1. Request 3015 then reloads, or restores
                // savedQuantity and the shown category if it fails.
                GameState.quantity = 1;
                // Only GameState.selectedId, the quantity and selectedIndex change here; category
                // and the lists change when the 3015 result arrives.
                GameState.selectedId = (byte) GameState.itemData.getCategory(selectedIndex)[0];
                canvas.request((byte) 0, true, true, (short) 3015, GameState.requestUrl);
            }
            return;
        }

        if (Fonts.isRightKey(keyCode)) {
            if (selectedIndex < GameState.itemData.getCategoryCount() - 1) {
                selectedIndex++;
                GameState.quantity = 1;
                GameState.selectedId = (byte) GameState.itemData.getCategory(selectedIndex)[0];
                canvas.request((byte) 0, true, true, (short) 3015, GameState.requestUrl);
            }
            return;
        }

        if (Fonts.isPrevKey(keyCode)) {
            if (GameState.quantity > 1) {
                GameState.quantity--;
                // Keeps GameState.selectedId on the shown category before the reload.
                GameState.selectedId = (byte) GameState.itemData.getCategory(selectedIndex)[0];
                canvas.request((byte) 0, true, true, (short) 3015, GameState.requestUrl);
            }
            return;
        }

        if (Fonts.isNextKey(keyCode)) {
            if (GameState.quantity < GameState.maxQuantity) {
                GameState.quantity++;
                GameState.selectedId = (byte) GameState.itemData.getCategory(selectedIndex)[0];
                canvas.request((byte) 0, true, true, (short) 3015, GameState.requestUrl);
            }
            return;
        }

        if (Fonts.isUp(keyCode, false)) {
            if (cursor > 0) {
                cursor--;
                // When the cursor leaves the top, the window moves up one row. Here firstVisible >
                // 0, which means itemCount > visibleCount, so scrollBar exists.
                if (cursor < firstVisible) {
                    firstVisible--;
                    scrollBar.up();
                }
                refreshDetail();
            }
            return;
        }

        if (Fonts.isDown(keyCode, false)) {
            if (cursor < itemCount - 1) {
                cursor++;
                // Same for the bottom. For example, with visibleCount 5 and firstVisible 0,
                // reaching cursor 5 shifts the window to rows 1–5.
                if (cursor >= firstVisible + visibleCount) {
                    firstVisible++;
                    scrollBar.down();
                }
                refreshDetail();
            }
            return;
        }

        if (Fonts.isFire(keyCode, false)) {
            // Set before either branch, because the menu actions and hasEnoughMaterials both read
            // GameState.selectedItem.
            GameState.selectedItem = GameState.itemData.getRecipe(cursor);
            if (menuItems != null && !menuItems.isEmpty()) {
                // The chosen entry reaches onSelectionChanged as an index into menuItems.
                canvas.optionMenu = new OptionMenu(canvas, Fonts.yellowFont, null, menuItems, true, true);
                return;
            }

            // Only category type 9 enchants straight from fire. Once request 3001 has succeeded,
            // pendingConfirm skips asking again until loadItemData clears it. An empty list has no
            // recipe to enchant with.
            if (category[0] == 9 && GameState.selectedItem != null) {
                if (hasEnoughMaterials()) {
                    if (pendingConfirm) {
                        canvas.subScreen = new Popup(canvas, (byte) 9);
                        return;
                    }
                    canvas.request((byte) 0, true, true, (short) 3001, GameState.requestUrl);
                    return;
                }
                // String 22 is the same message shown when the MAKE action lacks materials.
                canvas.dialog = new MessageBox(canvas, Strings.get((byte) 22), (byte) 0);
            }
            return;
        }

        if (Fonts.isBack(keyCode)) {
            close();
        }
    }

    public final void onKeyReleased(int keyCode) {
    }

    public final void onSelectionChanged(byte index) {
        // Without a recipe picked by fire there is nothing to act on.
        if (GameState.selectedItem == null) {
            return;
        }

        // Actions match loadItemData: -123 is VIEW and sends request 2014 for the recipe id, while
        // -121 is MAKE and sends request 3016 only when every material is in stock.
        if (menuItems != null && index < menuItems.size()) {
            MenuItem mi = (MenuItem) menuItems.elementAt(index);
            switch (mi.action) {
                case -123:
                    GameState.target = GameState.selectedItem.id;
                    canvas.request((byte) 0, true, true, (short) 2014, GameState.requestUrl);
                    break;
                case -121:
                    if (hasEnoughMaterials()) {
                        canvas.request((byte) 0, true, true, (short) 3016, GameState.requestUrl);
                        return;
                    }
                    canvas.dialog = new MessageBox(canvas, Strings.get((byte) 22), (byte) 0);
                    break;
                default:
                    break;
            }
            return;
        }

        // Any index outside the menu list drops the selection.
        GameState.selectedItem = null;
    }

    private void refreshDetail() {
        Item recipe = GameState.itemData.getRecipe(cursor);
        // With no recipe at the cursor, the previous panels are kept as they are.
        if (recipe == null) {
            return;
        }

        detailView = new DetailPanel(Fonts.brownFont, recipe.description, 176, 220);
        int slotWidth = 83 - ImageRes.bgBag.getWidth() / 2;
        int detailWidth = slotWidth - 3;
        for (byte i = 0; i < recipe.materialCount(); i++) {
            Item slot = recipe.getMaterial(i);
            // Slot panel fonts follow slot.style, and the width leaves a margin inside the box
            // that paint draws around it.
            slotViews[i] = new DetailPanel(Fonts.rowFont(slot.style), slot.description, detailWidth - 6, 220);
        }
    }

    private void clearSlotViews() {
        for (int i = 0; i < slotViews.length; i++) {
            slotViews[i] = null;
        }
    }

    public final void close() {
        // Empties the shared item lists this screen read from, hands control back to the game, and
        // then drops its own references.
        if (GameState.allItems != null) {
            GameState.allItems.removeAllElements();
        }
        GameState.allItems = null;
        GameState.itemData.clear();
        canvas.returnToGame();
        GameState.menuState = null;
        if (menuItems != null) {
            menuItems.removeAllElements();
        }
        menuItems = null;
        scrollBar = null;
        category = null;
        detailView = null;
        clearSlotViews();
    }

    public final void onActiveChanged(boolean active) {
    }

    /**
     * code is the short passed to request for that request.
     */
    public final void onResult(DialogResult result, byte action) {
        if (result == null) {
            return;
        }

        switch (result.code) {
            // VIEW result: action 1 opens popup 2, and action 2 shows string -1.
            case 2014:
                switch (action) {
                    case 1:
                        canvas.subScreen = new Popup(canvas, (byte) 2);
                        break;
                    case 2:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
                        break;
                }
                break;
            case 3001:
                switch (action) {
                    case 1:
                        // Remembering that request 3001 succeeded lets the next fire open popup 9
                        // directly without sending it again.
                        pendingConfirm = true;
                        canvas.subScreen = new Popup(canvas, (byte) 9);
                        break;
                    case 2:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
                        break;
                }
                break;
            case 3015:
                switch (action) {
                    case 1:
                        // Action 1 is the reload: the accepted quantity becomes the new fallback,
                        // then the category row and the whole list are rebuilt.
                        cursor = 0;
                        savedQuantity = GameState.quantity;
                        loadItemData();
                        loadState();
                        break;
                    case 2:
                        GameState.quantity = savedQuantity;
                        // The shown category stays, so the tab goes back to it.
                        GameState.selectedId = (byte) category[0];
                        selectedIndex = GameState.itemData.getIndex(GameState.selectedId);
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
                        break;
                }
                break;
            // MAKE result: action 1 opens popup 3, and actions 2–5 each show a different message
            // string.
            case 3016:
                switch (action) {
                    case 1:
                        if (GameState.skillRaised) {
                            // On success, the returned value replaces category[1] before the
                            // skill screen opens.
                            category[1] = GameState.newSkillLevel;
                            GameState.selectedId = (byte) category[0];
                        }
                        canvas.subScreen = new Popup(canvas, (byte) 3);
                        return;
                    case 2:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
                        return;
                    case 3:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) 22), (byte) 0);
                        return;
                    case 4:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) 10), (byte) 0);
                        return;
                    case 5:
                        canvas.dialog = new MessageBox(canvas, Strings.get((byte) 23), (byte) 0);
                        break;
                }
                break;
        }
    }

    /**
     * Order matters. itemCount must be read before the scroll bar is sized. Running loadItemData
     * last ensures category is set before the first paint.
     */
    private void loadState() {
        itemCount = (byte) GameState.itemData.getCount();
        firstVisible = 0;
        cursor = 0;
        scrollBar = null;
        // A scroll bar is built only when rows overflow, e.g. 7 recipes with 5 visible rows.
        if (itemCount > visibleCount) {
            scrollBar = new ScrollBar(rowHeight, itemCount, visibleCount);
        }
        refreshDetail();
        loadItemData();
    }

    private void loadItemData() {
        category = GameState.itemData.getCategory(selectedIndex);
        pendingConfirm = false;
        // The menu needs a category id from 4 to 8 and at least one recipe; type 9 and empty lists
        // fall through to the fire-key path.
        if (category[0] >= 4 && category[0] <= 8 && GameState.itemData.getCount() > 0) {
            menuItems = new Vector<>();
            menuItems.addElement(new MenuItem("MAKE", (byte) -121, true));
            menuItems.addElement(new MenuItem("VIEW", (byte) -123, true));
            return;
        }

        // Otherwise the list is emptied but kept. paint and fire treat an empty list the same as
        // null.
        if (menuItems != null) {
            menuItems.removeAllElements();
        }
    }

    /**
     * Linear search of GameState.allItems by id; it returns null when that list is absent or has
     * no match, and paint then draws the bag cell without an icon.
     */
    private static Image findIcon(int itemId) {
        if (GameState.allItems == null) {
            return null;
        }
        for (int i = 0; i < GameState.allItems.size(); i++) {
            Item item = (Item) GameState.allItems.elementAt(i);
            if (item.id == itemId) {
                return item.icon;
            }
        }
        return null;
    }

    /**
     * Needs GameState.selectedItem to be non-null. Each slot must have owned >= amount, e.g.
     * needing 3 with 2 owned returns false; a recipe with no materials returns true.
     */
    private static boolean hasEnoughMaterials() {
        for (int i = 0; i < GameState.selectedItem.materialCount(); i++) {
            Item slot = GameState.selectedItem.getMaterial(i);
            int owned = GameState.itemData.getOwnedCount(slot.stockId);
            if (slot.amount > owned) {
                return false;
            }
        }
        return true;
    }

    /**
     * Subtracts each material amount of GameState.selectedItem from stock, one itemData.consume
     * call per slot, so selectedItem must be set before this is called.
     */
    public static void consumeMaterials() {
        for (int i = 0; i < GameState.selectedItem.materialCount(); i++) {
            Item req = GameState.selectedItem.getMaterial(i);
            GameState.itemData.consume(req.stockId, req.amount);
        }
    }
}
