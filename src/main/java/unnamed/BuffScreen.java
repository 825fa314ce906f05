package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen displaying active buff effects as a grid of icons.
 * Shows buffs for a selected Npc (player or target).
 */
public final class BuffScreen extends BaseScreen
{
    /** The Npc whose buffs are displayed (player or target). */
    private Npc character = null;

    /** Index of the currently selected buff in the grid. */
    private byte selectedIndex;

    /** Number of columns in the grid, calculated during paint. */
    private int columnCount = 5;

    /**
     * Creates a buff screen, displaying buffs of the target Npc or player.
     * @param canvas
     */
    public BuffScreen(GameCanvas canvas)
    {
        super(canvas);
        // Shows the target's buffs when a target is set, otherwise the player's. close() clears
        // targetNpc, so the next screen shows the player unless a new target is set.
        if (GameState.targetNpc == null) {
            character = GameState.player;
        } else {
            character = GameState.targetNpc;
        }
        selectedIndex = 0;
    }

    /**
     * Renders the buff window with character info, buff icons grid,
     * and detailed information about the selected buff.
     * @param graphics
     */
    public final void paint(Graphics graphics)
    {
        // Calculate window height; reduce if no buffs exist
        int windowHeight = 210;
        if (GameState.buffs == null || GameState.buffs.isEmpty()) {
            windowHeight = 100;
        }
        // Centers the window in the 220 px height left above the status area. For example, with a
        // 20 px status area and the 100 px empty window: (220 - 20 - 100) >> 1 = 50.
        int windowY = (220 - GameCanvas.getFooterHeight() - windowHeight) >> 1;

        Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A, 2, windowY, 171, windowHeight);

        // Draw character name header
        Fonts.smallFont.drawString(graphics, character.name, 6, windowY + 4, Graphics.LEFT);
        // Moves windowY below the name line, so the portrait frame and the BUFF header share this
        // row.
        windowY += Fonts.smallFont.height + Fonts.smallFont.spacing + 4;
        int headerHeight = Fonts.whiteFont.getHeight();

        // Draw portrait frame
        Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x31271D, 4, windowY, 44, 65);
        // Lowest y the separator may take, so it never cuts through the portrait frame.
        int portraitBottom = windowY + 65 + 2;

        // Draw character portrait image
        if (character.image != null) {
            graphics.drawImage(character.image,
                2 + (44 - character.image.getWidth()) / 2,
                windowY + 65 - 2 - ImageRes.colorTable.length - character.image.getHeight(),
                0);
        }

        // Draw "BUFF" section header
        Draw.drawSprite(graphics, ImageRes.questClassImage,
            48, windowY + (Fonts.whiteFont.height - ImageRes.questClassImage.getHeight()) / 2,
            4, ImageRes.questClassImage.getWidth() / 4, ImageRes.questClassImage.getHeight(), 1);
        Fonts.whiteFont.drawString(graphics, "BUFF",
            48 + ImageRes.questClassImage.getWidth() / 4 + 2, windowY, Graphics.LEFT);

        // Buff grid display
        int contentY = windowY + (headerHeight + 2);
        if (GameState.buffs != null && !GameState.buffs.isEmpty()) {
            // Calculate grid layout based on first buff's icon size
            BuffEntry firstBuff = (BuffEntry) GameState.buffs.elementAt(0);
            if (firstBuff.image != null) {
                // Every cell is sized from the first buff's icon, with room for the selection
                // arrow to its left. Icons of other sizes are drawn at this pitch anyway.
                int cellWidth = firstBuff.image.getWidth() + 2 + ImageRes.arrowSel.getWidth();
                int cellHeight = firstBuff.image.getHeight() + 2;

                // Number of columns that fit in the available width
                columnCount = 123 / cellWidth;

                // Calculate number of visible rows
                int visibleRows = (windowHeight - contentY - headerHeight * 4) / cellHeight;
                // Ceiling division. For example, 7 buffs in 5 columns is 2 rows.
                int totalRows = GameState.buffs.size() / columnCount;
                if (totalRows * columnCount < GameState.buffs.size()) {
                    totalRows += 1;
                }
                if (visibleRows > totalRows) {
                    visibleRows = totalRows;
                }

                // Determine scroll offset for displaying the visible portion
                int startRow = selectedIndex / columnCount;
                // Pulls the first row back so the view ends on the last row. For example, 4 rows
                // with 2 visible and the selection in row 3 start at row 2.
                if (startRow + visibleRows > totalRows) {
                    startRow = totalRows - visibleRows;
                }

                // Draw each visible row of buff icons
                for (int row = startRow; row < startRow + visibleRows; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        int buffIndex = (row * columnCount) + col;
                        // The last row may be only partly filled.
                        if (buffIndex < GameState.buffs.size())
                        {
                            BuffEntry buff = (BuffEntry) GameState.buffs.elementAt(buffIndex);

                            // Draw selection arrow for current buff
                            if (selectedIndex == buffIndex) {
                                graphics.drawImage(ImageRes.arrowSel,
                                    48 + col * cellWidth,
                                    contentY + (row - startRow) * cellHeight + (cellHeight - ImageRes.arrowSel.getHeight()) / 2,
                                    0);
                            }

                            // Draw buff icon
                            if (buff.image != null) {
                                graphics.drawImage(buff.image,
                                    48 + col * cellWidth + ImageRes.arrowSel.getWidth(),
                                    contentY + (row - startRow) * cellHeight + 1,
                                    0);
                            }
                        }
                    }
                }
                // Only advances when the first buff has an icon. Otherwise the text starts right
                // after the header.
                contentY += visibleRows * cellHeight;
            }

            // Ensure minimum separator position
            if (contentY < portraitBottom) {
                contentY = portraitBottom;
            }
            Draw.fillRect(graphics, 0, 6, contentY, 164, 2);

            // Draw selected buff's remaining duration info
            contentY += 10;
            String limitText;
            // handleKey keeps selectedIndex below the vector size, and it starts at 0. This relies
            // on the vector not shrinking while the screen is open.
            BuffEntry selectedBuff = (BuffEntry) GameState.buffs.elementAt(selectedIndex);
            switch (selectedBuff.limitType)
            {
                case 2: // Fight times limit
                    // A remaining value of -1 means no limit, for each limit type.
                    if (selectedBuff.remaining == -1) {
                        limitText = "NO FIGHT TIMES LIMIT";
                    } else {
                        limitText = "REMAIN FIGHT TIMES: " + selectedBuff.remaining;
                    }
                    Fonts.titleFont.drawString(graphics, limitText, 14, contentY, Graphics.LEFT);
                    break;
                case 3: // Time limit (seconds)
                    if (selectedBuff.remaining == -1) {
                        limitText = "NO TIME LIMIT";
                    } else {
                        // Splits seconds without zero padding. For example, 3725 shows as 1:2:5.
                        int hours = selectedBuff.remaining / 3600;
                        int minutes = (selectedBuff.remaining % 3600) / 60;
                        int seconds = selectedBuff.remaining % 60;
                        limitText = "REMAIN TIME: " + hours + ":" + minutes + ":" + seconds;
                    }
                    Fonts.titleFont.drawString(graphics, limitText, 14, contentY, Graphics.LEFT);
                    break;
                // Any limitType other than 2 or 3 is shown as a round limit.
                default: // Round limit
                    if (selectedBuff.remaining == -1) {
                        limitText = "NO ROUND LIMIT";
                    } else {
                        limitText = "REMAIN ROUNDS: " + selectedBuff.remaining;
                    }
                    Fonts.titleFont.drawString(graphics, limitText, 14, contentY, Graphics.LEFT);
                    break;
            }

            // Draw description with word wrapping
            contentY += Fonts.titleFont.height + Fonts.titleFont.spacing + 5;
            Fonts.whiteFont.drawWrapped(graphics, selectedBuff.description, 12, contentY, 152, Graphics.LEFT);
        } else {
            // No buffs to display
            Fonts.grayFont.drawString(graphics, "NO BUFF", 58, contentY + 10, Graphics.LEFT);
        }

        this.canvas.drawSoftKeys(graphics, null, "BACK", true);
    }

    /**
     * Handles key input. UP/DOWN/LEFT/RIGHT navigate buff grid, BACK closes.
     * @param keyCode
     */
    public final void handleKey(int keyCode)
    {
        // Back is checked before the buff-list test, so the screen can be closed even with no
        // buffs.
        if (Fonts.isBack(keyCode)) {
            close();
            return;
        }

        if (GameState.buffs != null && !GameState.buffs.isEmpty())
        {
            if (Fonts.isUp(keyCode, false))
            {
                // Up and down move a whole row using the column count from the last paint. Before
                // an icon is laid out, it is the initial 5.
                if (selectedIndex - columnCount >= 0) {
                    selectedIndex -= columnCount;
                }
            } else if (Fonts.isDown(keyCode, false))
            {
                if (selectedIndex + columnCount < GameState.buffs.size()) {
                    selectedIndex += columnCount;
                }
            } else if (Fonts.isLeft(keyCode, false))
            {
                if (selectedIndex > 0) {
                    selectedIndex -= 1;
                }
            } else if (Fonts.isRight(keyCode, false))
            {
                if (selectedIndex < GameState.buffs.size() - 1) {
                    selectedIndex += 1;
                }
            }
        }
    }

    /**
     * No per-release action for this screen.
     * @param keyCode
     */
    public final void onKeyReleased(int keyCode)
    {
    }

    /**
     * No menu callback for this screen.
     * @param index
     */
    public final void onSelectionChanged(byte index)
    {
    }

    /**
     * Closes the buff screen, clearing target reference and buff data.
     */
    public final void close()
    {
        // Clears the shared target and empties the shared buff vector, so the vector must be
        // filled again before this screen is shown next time.
        GameState.targetNpc = null;
        canvas.subScreen = null;
        character = null;

        if (GameState.buffs != null) {
            GameState.buffs.removeAllElements();
        }
    }

    /**
     * No yes/no question is asked by this screen.
     * @param active
     */
    public final void onActiveChanged(boolean active)
    {
    }

    /**
     * No dialog event handling for this screen.
     * @param dialogResult
     * @param action
     */
    public final void onResult(DialogResult dialogResult, byte action)
    {
    }
}
