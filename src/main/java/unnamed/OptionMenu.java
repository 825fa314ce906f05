package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay option menu displaying selectable menu items with optional numbering.
 */
public final class OptionMenu
{
    private GameCanvas canvas;
    private Vector items;
    private byte selected;
    private int menuWidth;
    private int menuHeight;
    private boolean numbered;
    private Font font;
    private String title;
    private boolean hasSelectAction;

    /**
     * Sets the selected item index if within valid range.
     * @param index
     */
    public final void setSelected(byte index)
    {
        // Out-of-range indexes are ignored and the current selection stays.
        if (index >= 0 && index < items.size()) {
            selected = index;
        }
    }

    /**
     * Constructs an option menu with the given items.
     * Calculates menu dimensions based on text width.
     * @param canvas
     * @param font
     * @param title
     * @param items
     * @param numbered
     * @param showCancel
     */
    public OptionMenu(GameCanvas canvas, Font font, String title, Vector items, boolean numbered, boolean showCancel)
    {
        // The menu keeps its own vector. Key handling empties this copy, not the caller's vector.
        this.items = new Vector();
        boolean hasCancelItem = false;
        hasSelectAction = false;
        this.canvas = canvas;
        this.font = font;
        this.title = title;

        // Calculate minimum width based on title
        if (!StringUtil.isEmpty(title)) {
            menuWidth = Draw.textWidth(font, title);
        }

        // Build internal items vector with appropriate handling per action type
        for (byte i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);
            switch (item.action)
            {
                // Action -128 marks a cancel item. It is dropped when showCancel is false but
                // still counts as present, so no default CANCEL is added.
                case -128: // cancel item
                    hasCancelItem = true;
                    if (showCancel)
                    {
                        int w = Draw.textWidth(font, item.label);
                        if (w > menuWidth) {
                            menuWidth = w;
                        }
                        this.items.addElement(item);
                    }
                    break;
                // Falls through on purpose: action 0 is listed like any other item but also turns
                // on the SELECT/BACK soft keys in paint.
                case 0:
                    hasSelectAction = true;
                default:
                    int w = Draw.textWidth(font, item.label);
                    if (w > menuWidth) {
                        menuWidth = w;
                    }
                    this.items.addElement(item);
                    break;
            }
        }

        // Add a default "CANCEL" item if none provided and showCancel is requested
        if (!hasCancelItem && showCancel)
        {
            // The default cancel item is appended last, only when the caller supplied none.
            this.items.addElement(new MenuItem("CANCEL", (byte) -128, true));
            int w = Draw.textWidth(font, "CANCEL");
            if (w > menuWidth) {
                menuWidth = w;
            }
        }

        this.numbered = numbered;
        // 50 px is added for borders, the selection arrow and the number prefix. The width starts
        // from the title width, or from 0 with no title.
        menuWidth += 50;
        // 8 px covers the top and bottom padding. The title line is added below when present.
        menuHeight = 8 + (this.items.size() * Fonts.getLineHeight(font, true));
        if (!StringUtil.isEmpty(this.title)) {
            menuHeight += Fonts.smallFont.height + Fonts.smallFont.spacing;
        }
    }

    /**
     * Renders the option menu with borders, title, and selectable items.
     * @param graphics
     */
    public final void paint(Graphics graphics)
    {
        // Centers the menu on the 176 x 220 screen, above the status area.
        int x = (176 - menuWidth) / 2;
        int y = (220 - menuHeight - GameCanvas.getFooterHeight()) / 2;
        int height = Fonts.getLineHeight(font, true);

        // Adjust position if menu would go off-screen
        if (y < 1) {
            y = 1;
            menuHeight = 220 - height - 4;
        }

        // Draw the bordered panel background
        Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, x, y, menuWidth, menuHeight);
        x += 15;
        y += 5;

        // Draw title if present
        if (!StringUtil.isEmpty(title))
        {
            Fonts.smallFont.drawString(graphics, title, x, y, Graphics.LEFT);
            y += Fonts.smallFont.height + Fonts.smallFont.spacing;
        }

        // Draw each menu item with selection highlight and optional number prefix
        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            // Highlight the currently selected item
            if (selected == i)
            {
                // The highlight spans the panel width less an 8 px margin on each side.
                Draw.fillRect(graphics, 0x46537E, (176 - menuWidth) / 2 + 8, y - 1, menuWidth - 16, font.getHeight());
                graphics.drawImage(ImageRes.arrowSel, x, y + (font.getHeight() - ImageRes.arrowSel.getHeight()) / 2, 0);
            }

            // Draw item label, optionally with its number prefix
            if (numbered)
            {
                // Numbers are shown starting from 1.
                font.drawString(graphics, (i + 1) + " " + item.label, x + ImageRes.arrowSel.getWidth() + 2, y - 1, 0);
            }
            else
            {
                font.drawString(graphics, item.label, x + ImageRes.arrowSel.getWidth() + 2, y - 1, 0);
            }
            y += Fonts.getLineHeight(font, true);
        }

        // Draw soft keys if menu has a select action
        if (hasSelectAction) {
            canvas.drawSoftKeys(graphics, "SELECT", "BACK", true);
        }
    }

    /**
     * Processes key input for navigation and selection.
     * Handles UP/DOWN with wrapping, LEFT/RIGHT for screen transitions,
     * SELECT to confirm, BACK/CANCEL to dismiss, and digit keys for direct selection.
     * @param keyCode
     */
    public final void handleKey(int keyCode)
    {
        // numbered is passed on, so key tests can treat keys differently when digits pick items.
        if (Fonts.isUp(keyCode, numbered))
        {
            // Move selection up with wrap-around
            selected -= 1;
            // selected is a byte; moving up from 0 wraps to the last item.
            if (selected < 0) {
                selected = (byte)(items.size() - 1);
            }
        }
        else if (Fonts.isDown(keyCode, numbered))
        {
            // Move selection down with wrap-around
            selected += 1;
            if (selected >= items.size()) {
                selected = 0;
            }
        }
        else if (Fonts.isLeft(keyCode, numbered))
        {
            // Close the current screen and record a move to the left
            if (canvas.screen != null)
            {
                // Left and right act only when a screen is open. They close it and set
                // Fonts.lastDirection to 2 for left or 0 for right.
                items.removeAllElements();
                canvas.optionMenu = null;
                canvas.screen.close();
                Fonts.lastDirection = 2;
            }
        }
        else if (Fonts.isRight(keyCode, numbered))
        {
            // Close the current screen and record a move to the right
            if (canvas.screen != null)
            {
                items.removeAllElements();
                canvas.optionMenu = null;
                canvas.screen.close();
                Fonts.lastDirection = 0;
            }
        }
        else if (Fonts.isFire(keyCode, numbered))
        {
            // Dispatch selection based on current active component
            items.removeAllElements();
            // The menu is cleared before dispatch, so a menu installed by the handler is not wiped
            // afterwards.
            canvas.optionMenu = null;
            // Dispatch order: active world, then popup, then sub screen, then screen, then the
            // canvas itself.
            if (canvas.world != null && canvas.worldActive) {
                canvas.world.onSelectionChanged(selected);
            } else if (canvas.popupScreen != null) {
                canvas.popupScreen.onSelectionChanged(selected);
            } else if (canvas.subScreen != null) {
                canvas.subScreen.onSelectionChanged(selected);
            } else if (canvas.screen != null) {
                canvas.screen.onSelectionChanged(selected);
            } else {
                canvas.onMenuSelect(selected);
            }
        }
        else if (Fonts.isBack(keyCode))
        {
            // Close the menu without selecting
            items.removeAllElements();
            canvas.optionMenu = null;
            if (canvas.screen != null) {
                canvas.screen.close();
            }
            // Pops back only when closing left no screen or sub screen open.
            if (canvas.screen == null && canvas.subScreen == null) {
                canvas.returnToGame();
            }
        }
        else if (numbered)
        {
            // Direct selection by pressing a digit key
            byte digit = Fonts.digitOf(keyCode);
            // digitOf's result is used as the item index as is, and checked against the item
            // count.
            if (digit >= 0 && digit < items.size())
            {
                MenuItem item = (MenuItem)items.elementAt(digit);
                items.removeAllElements();
                canvas.optionMenu = null;
                // Picking the cancel item by digit acts like the back key.
                if (item != null && item.action == -128)
                {
                    if (canvas.screen != null) {
                        canvas.screen.close();
                    }
                    if (canvas.screen == null && canvas.subScreen == null) {
                        canvas.returnToGame();
                    }
                }
                else
                {
                    if (canvas.world != null && canvas.worldActive) {
                        canvas.world.onSelectionChanged(digit);
                    } else if (canvas.popupScreen != null) {
                        canvas.popupScreen.onSelectionChanged(digit);
                    } else if (canvas.subScreen != null) {
                        canvas.subScreen.onSelectionChanged(digit);
                    } else if (canvas.screen != null) {
                        canvas.screen.onSelectionChanged(digit);
                    } else {
                        canvas.onMenuSelect(digit);
                    }
                }
            }
        }
    }
}
