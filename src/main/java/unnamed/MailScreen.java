/*
 * Shows the current page of GameState.mailbox as rows of fixed height and turns key presses into
 * server requests, dialogs or sub-screens. Up and down move selectedIndex and shift firstIndex so
 * that the selection stays inside the visible window. Each move calls refreshMenu, which rebuilds
 * the option list for the selected mail. Page changes, viewing, taking an attachment and deleting
 * each go out through canvas.request with a numeric code, and onResult applies the reply for that
 * code. Delete first asks for confirmation, which arrives in onActiveChanged.
 * GameState.currentMail carries the mail being acted on from the option menu through those
 * callbacks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One page of the mailbox as a scrollable list. Up and down move the selection inside a window of
 * visibleCount rows. Page changes, attachments and deletes are requested through dialogs, and the
 * results come back in onResult.
 */
public final class MailScreen extends BaseScreen {
    /**
     * Options for the selected mail, rebuilt by refreshMenu. Whether it is empty decides between
     * the MENU and WRITE soft key in paint and between the option menu and the compose screen on
     * fire.
     */
    private Vector menuItems;
    /**
     * Subject renderer for the selected row; null when no mail sits at selectedIndex.
     */
    private DetailPanel detailView;
    /**
     * Created only while mailCount exceeds visibleCount and rebuilt or dropped wherever mailCount
     * changes.
     */
    private ScrollBar scrollbar;
    /**
     * Mailbox index of the top visible row. The key handling keeps selectedIndex in the range
     * firstIndex to firstIndex + visibleCount - 1.
     */
    private byte firstIndex;
    private byte mailCount;
    private byte visibleCount;
    private byte rowHeight;
    /**
     * Mailbox index of the highlighted mail; from 0 to mailCount - 1 while the page has mail.
     */
    private byte selectedIndex = 0;
    /**
     * Page that was shown before a page request. It is written back into GameState.mailPage when
     * request 3018 or 3021 fails.
     */
    private byte savedPage;

    public MailScreen(GameCanvas canvas) {
        super(canvas);
        this.savedPage = GameState.mailPage;
        
        // Room for two text lines, subject and sender, plus three spacings and 4 pixels of
        // padding. With a font height of 10 and spacing of 2, a row is 20 + 6 + 4 = 30 pixels.
        this.rowHeight = (byte) (Fonts.whiteFont.height * 2 + Fonts.whiteFont.spacing * 3 + 4);
        // 220 is the screen height used throughout this screen. The 5 matches the gap paint
        // leaves below the status bar.
        int availableHeight = 220 - GameCanvas.getHeaderHeight() - 5 - GameCanvas.getFooterHeight();
        // Removes the page-label row (arrowLabel height plus 5) and divides by rowHeight, rounding
        // down. Taking header 20, footer 20, arrow 15 and row 30: (175 - 20) / 30 = 5 rows.
        this.visibleCount = (byte) ((availableHeight - (ImageRes.arrowLabel.getHeight() + 5)) / this.rowHeight);
        this.mailCount = (byte) GameState.mailbox.getCount();
        
        // With five rows and three mails there is nothing to scroll, so scrollbar stays null.
        if (this.mailCount > this.visibleCount) {
            this.scrollbar = new ScrollBar(this.rowHeight, this.mailCount, this.visibleCount);
        }
        
        this.refreshMenu();
    }

    public final void paint(Graphics g) {
        this.canvas.drawFrame(g, (byte) 3, (byte) 1);
        
        // Layout from the top: the page label row, a divider 3 pixels below it, then the mail rows
        // 4 pixels further down.
        int y = GameCanvas.getHeaderHeight() + 5;
        g.drawImage(ImageRes.arrowLabel, 58 - ImageRes.arrowLabel.getWidth(), y, 0);
        Draw.drawArrow(g, ImageRes.arrowLabel, 118, y, Draw.DIR_LEFT);
        int textY = y + (ImageRes.arrowLabel.getHeight() - Fonts.orangeFont.height) / 2;
        // The * and # labels sit left and right of the page number, which is centred at x 88.
        Fonts.brownFont.drawString(g, "*", 56 - Draw.textWidth(Fonts.orangeFont, "*"), textY, Graphics.LEFT);
        Fonts.brownFont.drawString(g, "#", 118, textY, Graphics.LEFT);
        
        // Shows, for example, "2/5" for page 2 of 5.
        String pageText = GameState.mailPage + "/" + GameState.mailPageCount;
        Fonts.whiteFont.drawString(g, pageText, 88, textY, Graphics.HCENTER);
        
        y += ImageRes.arrowLabel.getHeight() + 3;
        g.drawImage(ImageRes.bgLine, 0, y, 0);
        
        y += 4;
        // An empty page shows a centred notice and offers only WRITE, as fire does when the menu
        // is empty.
        if (this.mailCount == 0) {
            Fonts.titleFont.drawString(g, "NO MAIL", 88, 110, Graphics.HCENTER);
            this.canvas.drawSoftKeys(g, "WRITE", "BACK", false);
        } else {
            int startY = y;
            
            // Draws from firstIndex up to the smaller of firstIndex + visibleCount and mailCount.
            // With firstIndex 4, visibleCount 5 and 7 mails, rows 4 to 6 are drawn.
            for (byte i = this.firstIndex; i < (this.firstIndex + this.visibleCount < this.mailCount ? this.firstIndex + this.visibleCount : this.mailCount); ++i) {
                MailItem mail = GameState.mailbox.getMail(i);
                
                if (this.selectedIndex == i) {
                    // The highlight starts one spacing above the text so that it covers the whole
                    // row height.
                    Draw.fillRect(g, 0x46537E, 0, y - Fonts.whiteFont.spacing, 176 - ImageRes.arrowLabel.getWidth(), this.rowHeight);
                }
                
                if (mail.hasAttachment) {
                    g.drawImage(ImageRes.attachImage, 0, y + (this.rowHeight - ImageRes.attachImage.getHeight()) / 2, 0);
                }
                
                int iconX = ImageRes.attachImage.getWidth() + 1;
                // readState 1 draws the unread icon and 2 the read icon; any other value draws no
                // icon.
                switch (mail.readState) {
                    case 1:
                        g.drawImage(ImageRes.mailUnreadImage, iconX, y + (this.rowHeight - ImageRes.mailUnreadImage.getHeight()) / 2, 0);
                        break;
                    case 2:
                        g.drawImage(ImageRes.mailReadImage, iconX, y + (this.rowHeight - ImageRes.mailReadImage.getHeight()) / 2, 0);
                        break;
                }
                
                // The text column always leaves room for both icon columns plus gaps, whether or
                // not the icons are drawn, so all rows line up.
                int textX = iconX + 5 + ImageRes.mailUnreadImage.getWidth() + 1;
                String timeText = String.valueOf(mail.remainAmount);
                // Unit codes 1, 2 and 3 name days, hours and minutes; any other code leaves the
                // bare number.
                switch (mail.remainUnit) {
                    case 1:
                        timeText += " DAYS";
                        break;
                    case 2:
                        timeText += " HOURS";
                        break;
                    case 3:
                        timeText += " MINUTES";
                        break;
                }
                
                // The subject gets the width left after the right-aligned time text, the scroll
                // bar and four 5-pixel gaps.
                int maxWidth = 176 - textX - 4 * 5 - ImageRes.scrollImage.getWidth() - Fonts.blueFont.charsWidth(timeText.toCharArray());
                // The selected row draws its subject through detailView instead of the plain
                // single-row draw.
                if (this.selectedIndex == i && this.detailView != null) {
                    this.detailView.draw(g, textX, y, maxWidth);
                } else {
                    Fonts.brownFont.drawRow(g, mail.subject, textX, y, textX, maxWidth, Graphics.LEFT);
                }
                
                Fonts.blueFont.drawString(g, mail.from, textX, y + Fonts.blueFont.height + Fonts.blueFont.spacing, Graphics.LEFT);
                // Right-aligned at x 170 minus the scroll image width, so the time ends just left
                // of the scroll bar.
                Fonts.greenFont.drawString(g, timeText, 170 - ImageRes.scrollImage.getWidth(), y, Graphics.RIGHT);
                y += this.rowHeight;
            }
            
            if (this.scrollbar != null) {
                this.scrollbar.draw(g, 174 - ImageRes.scrollImage.getWidth(), startY);
            }
            
            // Same test as the fire key, so the soft key label matches what fire will do.
            if (this.menuItems != null && !this.menuItems.isEmpty()) {
                this.canvas.drawSoftKeys(g, "MENU", "BACK", false);
            } else {
                this.canvas.drawSoftKeys(g, "WRITE", "BACK", false);
            }
        }
    }

    /**
     * Left and right jump to page 1 and send requests 3023 and 3026. Previous and next change
     * GameState.mailPage first and then send 3018, staying within 1 to mailPageCount. Up and down
     * only move the selection locally.
     */
    public final void handleKey(int keyCode) {
        if (Fonts.isLeftKey(keyCode)) {
            GameState.mailPage = 1;
            this.canvas.request((byte) 0, true, true, (short) 3023, GameState.requestUrl);
        } else if (Fonts.isRightKey(keyCode)) {
            GameState.mailPage = 1;
            this.canvas.request((byte) 0, true, true, (short) 3026, GameState.requestUrl);
        } else if (Fonts.isPrevKey(keyCode)) {
            // The page number changes before the reply comes back; onResult case 3018 puts
            // savedPage back if the request fails.
            if (GameState.mailPage > 1) {
                GameState.mailPage--;
                this.canvas.request((byte) 0, true, true, (short) 3018, GameState.requestUrl);
            }
        } else if (Fonts.isNextKey(keyCode)) {
            if (GameState.mailPage < GameState.mailPageCount) {
                GameState.mailPage++;
                this.canvas.request((byte) 0, true, true, (short) 3018, GameState.requestUrl);
            }
        } else if (Fonts.isUp(keyCode, false)) {
            if (this.selectedIndex > 0) {
                this.selectedIndex--;
                // The window moves only when the selection leaves it. For example, with firstIndex
                // 2 and selectedIndex 2, up gives selection 1 and firstIndex 1.
                if (this.selectedIndex < this.firstIndex) {
                    this.firstIndex--;
                    this.scrollbar.up();
                }
                this.refreshMenu();
            }
        } else if (Fonts.isDown(keyCode, false)) {
            if (this.selectedIndex < this.mailCount - 1) {
                this.selectedIndex++;
                // With visibleCount 5, firstIndex 0 and selection 4, down gives selection 5 and
                // firstIndex 1. Reaching this branch means mailCount exceeds visibleCount, so
                // scrollbar exists.
                if (this.selectedIndex >= this.firstIndex + this.visibleCount) {
                    this.firstIndex++;
                    this.scrollbar.down();
                }
                this.refreshMenu();
            }
        } else if (Fonts.isFire(keyCode, false)) {
            // A GET taken in MessageScreen changed the mail, so its menu is built anew.
            this.refreshMenu();
            // currentMail is set only on the menu path. onSelectionChanged does nothing while it is
            // null.
            if (this.menuItems != null && !this.menuItems.isEmpty()) {
                // The option menu and the callbacks after it act on this mail, not on whatever is
                // selected later.
                GameState.currentMail = GameState.mailbox.getMail(this.selectedIndex);
                this.canvas.optionMenu = new OptionMenu(this.canvas, Fonts.orangeFont, null, this.menuItems, true, true);
            } else {
                // With no options, fire opens a blank compose screen.
                this.canvas.subScreen = new MailSendScreen(this.canvas, 0, null);
            }
        } else if (Fonts.isBack(keyCode)) {
            this.close();
        }
    }

    public final void onKeyReleased(int keyCode) {
    }

    /**
     * Runs the chosen menu action on currentMail. An index outside the menu clears the selection.
     */
    public final void onSelectionChanged(byte index) {
        if (GameState.currentMail == null) {
            return;
        }
        
        // The menu order depends on the mail's reply and attachment flags, so the action code
        // stored in the item, not the position, chooses the branch.
        if (this.menuItems != null && index < this.menuItems.size()) {
            MenuItem item = (MenuItem) this.menuItems.elementAt(index);
            switch (item.action) {
                case -123:
                    // VIEW asks the server for the mail; case 3019 of onResult opens it.
                    this.canvas.request((byte) 0, true, true, (short) 3019, GameState.requestUrl);
                    return;
                case -120:
                    // REPLY pre-fills the compose screen with the mail's id and sender.
                    this.canvas.subScreen = new MailSendScreen(this.canvas, GameState.currentMail.id, GameState.currentMail.from);
                    return;
                case -119:
                    // GET asks for the attachment; case 3020 of onResult applies it.
                    this.canvas.request((byte) 0, true, true, (short) 3020, GameState.requestUrl);
                    return;
                case -126:
                    // Delete leaves currentMail set. onActiveChanged then either requests
                    // dialog 3021 or clears it.
                    this.canvas.dialog = new MessageBox(this.canvas, Strings.getLabel((byte) 17), (byte) 2);
                    break;
                case -113:
                    this.canvas.subScreen = new MailSendScreen(this.canvas, 0, null);
                    return;
            }
            return;
        }
        
        // An index at or past the menu size leaves no action to run and only drops currentMail.
        GameState.currentMail = null;
    }

    /**
     * Empties the shared mailbox and drops the list before handing control back to the game, so
     * the next MailScreen shows only mail that is loaded into the mailbox again.
     */
    public final void close() {
        GameState.mailbox.clear();
        this.canvas.screen = null;
        this.scrollbar = null;
        if (this.menuItems != null) {
            this.menuItems.removeAllElements();
        }
        this.menuItems = null;
        this.canvas.returnToGame();
    }

    /**
     * Answer to the delete confirmation opened in onSelectionChanged: yes sends request 3021 for
     * currentMail, and no drops currentMail.
     */
    public final void onActiveChanged(boolean confirmed) {
        if (confirmed) {
            this.canvas.request((byte) 0, true, true, (short) 3021, GameState.requestUrl);
        } else {
            GameState.currentMail = null;
        }
    }

    /**
     * Across these results, option 1 applies the change, and option 2 shows the general message
     * Strings.get(-1).
     */
    public final void onResult(DialogResult result, byte action) {
        // A null result means there is no reply to apply, so it is ignored.
        if (result == null) {
            return;
        }
        
        switch (result.code) {
            case 3018:
                switch (action) {
                    case 1:
                        // A new page has been loaded into the mailbox, so the window goes back to
                        // the top and the count, scroll bar and menu follow the new contents.
                        this.selectedIndex = 0;
                        this.firstIndex = 0;
                        this.savedPage = GameState.mailPage;
                        this.mailCount = (byte) GameState.mailbox.getCount();
                        if (this.mailCount > this.visibleCount) {
                            this.scrollbar = new ScrollBar(this.rowHeight, this.mailCount, this.visibleCount);
                        } else {
                            this.scrollbar = null;
                        }
                        this.refreshMenu();
                        break;
                    case 2:
                        // Restores the page number that handleKey changed before the request.
                        GameState.mailPage = this.savedPage;
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
            case 3019:
                switch (action) {
                    case 1:
                        // State 2 selects the read icon in paint.
                        GameState.currentMail.readState = 2;
                        // The mail body is shown on its own screen on top of this list.
                        this.canvas.subScreen = new MessageScreen(this.canvas);
                        break;
                    case 2:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
            case 3020:
                switch (action) {
                    case 1:
                        // GET is removed from the current menu at once.
                        this.removeMenuItem((byte) -119);
                        if (GameState.currentMail.attachment != null) {
                            GameState.currentMail.attachment.setTaken(true);
                            GameState.currentMail.attachment = null;
                        }
                        // The mail's money moves into the player's gold and is then zeroed.
                        GameState.player.data.gold += GameState.currentMail.money;
                        GameState.currentMail.money = 0;
                        GameState.currentMail.hasAttachment = false;
                        break;
                    case 2:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                        break;
                    case 3:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) 24), (byte) 0);
                        break;
                    case 4:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) 10), (byte) 0);
                }
                // currentMail is cleared for every outcome of 3020, including failures.
                GameState.currentMail = null;
                break;
            case 3021:
                switch (action) {
                    case 1:
                        // Example: with 3 mails and selectedIndex 2, removal leaves 2 mails and
                        // the selection moves to 1. With 1 mail at index 0, the selection stays 0
                        // and mailCount becomes 0.
                        GameState.mailbox.removeMail(this.selectedIndex);
                        this.mailCount = (byte) GameState.mailbox.getCount();
                        if (this.selectedIndex >= this.mailCount && this.selectedIndex > 0) {
                            this.selectedIndex--;
                        }
                        if (this.mailCount > this.visibleCount) {
                            this.scrollbar = new ScrollBar(this.rowHeight, this.mailCount, this.visibleCount);
                        } else {
                            this.scrollbar = null;
                        }
                        // firstIndex steps back one whenever it is above 0. The new scroll bar is
                        // then set to that position so its thumb matches the window.
                        if (this.firstIndex > 0) {
                            this.firstIndex--;
                        }
                        // An empty page resets the window to the top.
                        if (this.mailCount < 1) {
                            this.firstIndex = 0;
                        }
                        if (this.scrollbar != null) {
                            this.scrollbar.position = this.firstIndex;
                        }
                        // With no mail left, refreshMenu empties the list, so paint shows NO MAIL
                        // and offers WRITE.
                        this.refreshMenu();
                        break;
                    case 2:
                        GameState.mailPage = this.savedPage;
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
            case 3023:
                switch (action) {
                    case 1:
                        // Same teardown as close, but the mailbox keeps page 1 just read and the
                        // screen is replaced instead of popping this screen.
                        this.canvas.screen = null;
                        this.scrollbar = null;
                        if (this.menuItems != null) {
                            this.menuItems.removeAllElements();
                        }
                        this.menuItems = null;
                        // The new screen reads its count from the page now in the mailbox and
                        // saves GameState.mailPage, which handleKey set to 1, as its savedPage.
                        this.canvas.screen = new MailScreen(this.canvas);
                        break;
                    case 2:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
            case 3026:
                switch (action) {
                    case 1:
                        // Unlike case 3023, the listed mail is discarded before the compose screen
                        // replaces this one.
                        GameState.mailbox.clear();
                        this.canvas.screen = null;
                        this.scrollbar = null;
                        if (this.menuItems != null) {
                            this.menuItems.removeAllElements();
                        }
                        this.menuItems = null;
                        this.canvas.screen = new MailSendScreen(this.canvas, 0, null);
                        break;
                    case 2:
                        this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
        }
    }

    /**
     * Rebuilds detailView and the options for the mail at selectedIndex. The order is VIEW, then
     * REPLY only when replyable is 1, then GET only when an attachment is present, then DELETE and
     * WRITE, so three to five items. When getMail returns null the list is emptied but kept and
     * detailView is dropped, which sends paint and fire to their WRITE path.
     */
    private void refreshMenu() {
        MailItem mail = GameState.mailbox.getMail(this.selectedIndex);
        if (mail != null) {
            this.detailView = new DetailPanel(Fonts.brownFont, mail.subject, 176, 220);
            
            if (this.menuItems == null) {
                this.menuItems = new Vector();
            } else {
                this.menuItems.removeAllElements();
            }
            
            this.menuItems.addElement(new MenuItem("VIEW", (byte) -123, true));
            if (mail.replyable == 1) {
                this.menuItems.addElement(new MenuItem("REPLY", (byte) -120, true));
            }
            if (mail.hasAttachment) {
                this.menuItems.addElement(new MenuItem("GET", (byte) -119, true));
            }
            this.menuItems.addElement(new MenuItem("DELETE", (byte) -126, true));
            this.menuItems.addElement(new MenuItem("WRITE", (byte) -113, true));
        } else {
            this.detailView = null;
            if (this.menuItems != null) {
                this.menuItems.removeAllElements();
            }
        }
    }

    /**
     * Removes only the first item whose action matches; nothing happens when no item matches or
     * the list is null or empty.
     */
    private void removeMenuItem(byte action) {
        if (this.menuItems != null && !this.menuItems.isEmpty()) {
            for (int i = 0; i < this.menuItems.size(); ++i) {
                MenuItem item = (MenuItem) this.menuItems.elementAt(i);
                if (item.action == action) {
                    this.menuItems.removeElementAt(i);
                    return;
                }
            }
        }
    }
}
