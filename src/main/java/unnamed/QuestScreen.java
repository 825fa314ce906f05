/*
 * Lists the player's quests from GameState.quests, with one highlighted row drawn by a
 * DetailPanel, a scroll bar when the rows overflow, and a three-item option menu. selectedIndex is
 * an absolute list index and topIndex is the first row drawn. Up and Down move the selection and
 * shift topIndex by one row to keep the selection within visibleRows. Fire stores the chosen entry
 * in GameState.selectedQuest, which the abandon flow later copies and releases. Answers reach
 * onResult by request code: 3001 from the left key, 3004 for information and 3005 for a confirmed
 * abandon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class QuestScreen extends BaseScreen {
	private Vector options;
	private ScrollBar scrollBar;
	private DetailPanel detailPanel;
	private byte selectedIndex = 0;
	/**
	 * Number of rows that fit. It stays 5 unless the constructor finds a first quest and
	 * recomputes it.
	 */
	private byte visibleRows = 5;
	/**
	 * First drawn row. paint copies it into the scroll bar's position before drawing.
	 */
	private byte topIndex = 0;

	public QuestScreen(GameCanvas host) {
		super(host);
		if (GameState.quests.get(0) != null) {
			QuestEntry first = GameState.quests.get(0);
			// The row font and the icon argument are picked by the entry's dataId offset from the
			// list's indexBase.
			byte fontIndex = (byte) (first.dataId - GameState.quests.indexBase);
			detailPanel = new DetailPanel(Fonts.rowFont(fontIndex), first.detail, 176, 220);
			int rowH = Fonts.whiteFont.height + 6;
			int totalH = GameState.quests.size() * rowH;
			int y0 = 5;
			int availH = 220 - GameCanvas.getHeaderHeight() - y0 - GameCanvas.getFooterHeight() - 10;
			// Example: header 20, footer 20 and whiteFont height 12 give rowH 18 and availH 165,
			// so 9 rows fit. Twelve quests need 216 pixels and get a scroll bar.
			visibleRows = (byte) (availH / rowH);
			if (totalH > availH) {
				scrollBar = new ScrollBar(rowH, GameState.quests.size(), visibleRows);
			}
		}
	}

	/**
	 * Does something only when a scroll bar exists. Selection and top go back to the first row,
	 * and a new bar sized to the current count is made only if the rows still overflow.
	 */
	private void resetScroll() {
		if (scrollBar != null) {
			scrollBar = null;
			selectedIndex = 0;
			topIndex = 0;
			int totalH = GameState.quests.size() * (Fonts.whiteFont.height + 6);
			int availH = 220 - GameCanvas.getHeaderHeight() - 5 - GameCanvas.getFooterHeight() - 10;
			if (totalH > availH) {
				scrollBar = new ScrollBar(Fonts.whiteFont.height + 6, GameState.quests.size(), visibleRows);
			}
		}
	}

	private static int rowTextWidth() {
		// The icon column is 4 pixels plus a quarter of questClassImage, which is the cell width
		// drawSprite uses. The text also gives up the scroll bar, the OK image and the width of
		// "100%".
		int icon = 4 + ImageRes.questClassImage.getWidth() / 4;
		return 176 - icon - 6 - ImageRes.scrollImage.getWidth() - ImageRes.questOkImage.getWidth()
				- Fonts.orangeFont.charsWidth("100%".toCharArray());
	}

	public final void paint(Graphics g) {
		canvas.drawFrame(g, (byte) 0, (byte) 3);
		if (GameState.quests.size() == 0) {
			Fonts.titleFont.drawString(g, Strings.getLabel((byte) 0),
					(176 - Draw.textWidth(Fonts.titleFont, Strings.getLabel((byte) 0))) / 2, (220 - Fonts.titleFont.height) / 2, Graphics.LEFT);
			canvas.drawSoftKeys(g, null, "BACK", false);
		} else {
			int y = GameCanvas.getHeaderHeight() + 5;
			if (scrollBar != null) {
				// The key handlers change topIndex without touching the bar, so its position is
				// synced here.
				scrollBar.position = topIndex;
				scrollBar.draw(g, 174 - ImageRes.scrollImage.getWidth(), y);
			}
			int textW = rowTextWidth();
			int okX = 170 - ImageRes.scrollImage.getWidth() - ImageRes.questOkImage.getWidth()
					- Fonts.orangeFont.charsWidth("100%".toCharArray());
			// Example: topIndex 3, visibleRows 9 and 10 quests give endIdx 10 rather than 12.
			int endIdx = (byte) (topIndex + visibleRows <= GameState.quests.size()
					? topIndex + visibleRows
					: GameState.quests.size());
			for (int i = topIndex; i < endIdx; i++) {
				QuestEntry entry = GameState.quests.get(i);
				byte fontIndex = (byte) (entry.dataId - GameState.quests.indexBase);
				// detailPanel, rebuilt on every move, draws the selected row's text. Other rows
				// wrap their detail directly.
				if (selectedIndex == i) {
					Draw.fillRect(g, 4608894, 0, y - 2, 172 - ImageRes.scrollImage.getWidth(),
							Fonts.rowFont(fontIndex).height + 5);
					detailPanel.draw(g, 4 + ImageRes.questClassImage.getWidth() / 4, y, textW);
				} else {
					Fonts.rowFont(fontIndex).drawWrapped(g, entry.detail,
							4 + ImageRes.questClassImage.getWidth() / 4, y, textW,
							Fonts.rowFont(fontIndex).height + 6, Graphics.LEFT);
				}
				// The last argument comes from rowColor for the row's font index.
				Draw.drawSprite(g, ImageRes.questClassImage, 2,
						y + (Fonts.rowFont(fontIndex).height - ImageRes.questClassImage.getHeight()) / 2, 4,
						ImageRes.questClassImage.getWidth() / 4, ImageRes.questClassImage.getHeight(),
						Fonts.rowColor(fontIndex));
				// Completed quests show the OK image and "100%". Other quests show their label in
				// that column.
				if (entry.completed) {
					g.drawImage(ImageRes.questOkImage, okX, y, 0);
					Fonts.rowFont(fontIndex).drawString(g, "100%",
							okX + 2 + ImageRes.questOkImage.getWidth(), y, Graphics.LEFT);
				} else {
					Fonts.rowFont(fontIndex).drawString(g, entry.label, okX + ImageRes.questOkImage.getWidth(), y, Graphics.LEFT);
				}
				// Scrolling assumes a row height of whiteFont height + 6. A row font of a different
				// height shifts the rows below it.
				y += Fonts.rowFont(fontIndex).height + 6;
			}
			// Resets the clip to the whole 176 by 220 screen before the soft keys are drawn.
			g.setClip(0, 0, 176, 220);
			canvas.drawSoftKeys(g, "MENU", "BACK", false);
		}
	}

	public final void handleKey(int key) {
		if (Fonts.isLeftKey(key)) {
			// The answer reaches onResult under 3001, and action 1 there replaces this list with
			// Popup 0.
			canvas.request((byte) 0, true, true, (short) 3001, GameState.requestUrl);
		} else if (Fonts.isUp(key, false)) {
			if (selectedIndex > 0) {
				--selectedIndex;
				QuestEntry entry = GameState.quests.get(selectedIndex);
				byte fontIndex = (byte) (entry.dataId - GameState.quests.indexBase);
				detailPanel = new DetailPanel(Fonts.rowFont(fontIndex), entry.detail, 176, 214);
				// Moving above the first drawn row pulls the window up one row.
				if (selectedIndex < topIndex) {
					--topIndex;
				}
			}
		} else if (Fonts.isDown(key, false)) {
			if (selectedIndex < GameState.quests.size() - 1) {
				++selectedIndex;
				QuestEntry entry = GameState.quests.get(selectedIndex);
				byte fontIndex = (byte) (entry.dataId - GameState.quests.indexBase);
				detailPanel = new DetailPanel(Fonts.rowFont(fontIndex), entry.detail, 176, 214);
				// Moving past the last drawn row pushes the window down one row.
				if (selectedIndex >= topIndex + visibleRows) {
					++topIndex;
				}
			}
		} else if (Fonts.isFire(key, false)) {
			if (GameState.quests.size() > 0) {
				if (options == null) {
					createOptions();
				}
				// The 3005 result copies and then releases this entry, so it has to be set before
				// the menu opens.
				GameState.selectedQuest = GameState.quests.get(selectedIndex);
				canvas.optionMenu = new OptionMenu(canvas, Fonts.whiteFont, null, options, true, true);
			}
		} else if (Fonts.isBack(key)) {
			close();
		}
	}

	public final void onKeyReleased(int key) {
	}

	/**
	 * The index is the menu position from createOptions: 0 is INFORMATION, 1 is ABANDON, and 2
	 * (CANCEL) does nothing.
	 */
	public final void onSelectionChanged(byte index) {
		switch (index) {
		case 0:
			canvas.request((byte) 0, true, true, (short) 3004, GameState.requestUrl);
			break;
		case 1:
			canvas.dialog = new MessageBox(canvas, Strings.getLabel((byte) 7), (byte) 2);
		}
	}

	public final void close() {
		// Clears the shared quest list and selection before handing control back to the game.
		GameState.quests.reset();
		GameState.selectedQuest = null;
		canvas.screen = null;
		canvas.returnToGame();
	}

	/**
	 * True sends the abandon request 3005. False brings the option menu back, creating it first if
	 * needed.
	 */
	public final void onActiveChanged(boolean confirmed) {
		if (confirmed) {
			canvas.request((byte) 0, true, true, (short) 3005, GameState.requestUrl);
		} else {
			if (options == null) {
				createOptions();
			}
			canvas.optionMenu = new OptionMenu(canvas, Fonts.whiteFont, null, options, true, true);
		}
	}

	public final void onResult(DialogResult result, byte action) {
		if (result == null) {
			return;
		}
		switch (result.code) {
		case 3001:
			switch (action) {
			case 1:
				GameState.quests.reset();
				GameState.selectedQuest = null;
				canvas.screen = null;
				// Clears the list the same way close does, then puts Popup 0 in place of this
				// screen.
				canvas.screen = new Popup(canvas, (byte) 0);
				break;
			case 2:
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
			}
			break;
		case 3004:
			switch (action) {
			case 1:
				// Opens Popup 2 as a subscreen over the list. Any other action shows Strings
				// message -1.
				canvas.subScreen = new Popup(canvas, (byte) 2);
				break;
			default:
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
			}
			break;
		case 3005:
			switch (action) {
			case 1:
				QuestEntry selected = GameState.quests.get(selectedIndex);
				if (selected != null) {
					canvas.world.removeQuest(selected.questId);
				}
				// The quest is removed from the world by questId and from the list at
				// selectedIndex.
				GameState.quests.items.removeElementAt(selectedIndex);
				// If the removed row was the last one, the selection steps back. Example: 7 rows
				// left, visibleRows 5, topIndex 4, selection 7 becomes 6. Only 3 rows lie from
				// topIndex on, so topIndex becomes 4 - (5 - 3) = 2, and it never goes below 0.
				if (selectedIndex > 0 && selectedIndex >= GameState.quests.size()) {
					--selectedIndex;
					if (selectedIndex < topIndex) {
						--topIndex;
					}
					if (GameState.quests.size() - topIndex < visibleRows) {
						topIndex = (byte) (topIndex - (visibleRows - (GameState.quests.size() - topIndex)));
						if (topIndex < 0) {
							topIndex = 0;
						}
					}
					// When a scroll bar exists, resetScroll sets selection and top back to 0 after
					// this adjustment.
					resetScroll();
				}
				// If shown is null, the previous detailPanel is kept.
				QuestEntry shown = GameState.quests.get(selectedIndex);
				if (shown != null) {
					byte fontIndex = (byte) (shown.dataId - GameState.quests.indexBase);
					detailPanel = new DetailPanel(Fonts.rowFont(fontIndex), shown.detail, 176, 214);
				}
				// Hand the abandoned quest back to the active quest giver's list
				if (GameState.activeQuestId != 0) {
					QuestGiver giver = canvas.world.findGiver(GameState.activeQuestId);
					if (giver != null && giver.list != null) {
						// An empty giver list gets a QUEST item at position 0 before the quest
						// entry is added.
						if (giver.list.size() == 0) {
							giver.list.insert(0, new MenuItem("QUEST", (byte) 126, true));
						}
						// The copy reads selectedQuest before it is released below, and takes its
						// deadline from GameState.
						QuestEntry copy = new QuestEntry();
						copy.questId = GameState.selectedQuest.questId;
						copy.detail = GameState.selectedQuest.detail;
						copy.dataId = GameState.selectedQuest.dataId;
						copy.deadline = GameState.deadline;
						giver.list.add(copy);
					}
				}
				if (GameState.selectedQuest != null) {
					GameState.selectedQuest.release();
					GameState.selectedQuest = null;
				}
				break;
			default:
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
			}
		}
	}

	/**
	 * The order of these items must match the indexes that onSelectionChanged handles.
	 */
	private void createOptions() {
		// Built on first use and then kept, so Fire and a declined abandon both reuse it.
		options = new Vector();
		options.addElement(new MenuItem("INFORMATION", (byte) -127, true));
		options.addElement(new MenuItem("ABANDON", (byte) -126, true));
		options.addElement(new MenuItem("CANCEL", (byte) -128, true));
	}
}
