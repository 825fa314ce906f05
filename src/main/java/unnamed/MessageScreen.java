/*
 * Shows GameState.currentMail: a header with sender, date and time left, a body that scrolls one
 * line at a time when it is taller than its area, and a bottom bar for attached money and an item.
 * The constructor sizes the body and the scroll bar once from the mail. paint draws from those
 * fields, and handleKey moves scrollOffset in whiteFont line steps. Menu choices are matched by
 * the action codes that rebuildOptions assigns. GET sends request 3020, and onResult then credits
 * the attachment and rebuilds the menu. close clears the shared currentMail, so callbacks that
 * come later find it null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends BaseScreen {
	/**
	 * REPLY and GET items for this mail. It is null after close, and the MENU soft key shows only
	 * while it holds items.
	 */
	private Vector options;
	private ScrollBar scrollBar;
	private int lineHeight;
	private int bodyHeight;
	/**
	 * Zero or negative pixel shift of the body. Each Down subtracts lineHeight and each Up adds it
	 * back, up to zero.
	 */
	private int scrollOffset;
	private int textHeight;
	/**
	 * Starts as the bare amount. The constructor appends DAYS, HOURS or MINUTES for remainUnit 1,
	 * 2 or 3, and any other unit leaves the number alone.
	 */
	private String remainText = String.valueOf(GameState.currentMail.remainAmount);
	private int panelHeight;

	public MessageScreen(GameCanvas host) {
		super(host);
		switch (GameState.currentMail.remainUnit) {
		case 1:
			remainText = remainText + " DAYS";
			break;
		case 2:
			remainText = remainText + " HOURS";
			break;
		case 3:
			remainText = remainText + " MINUTES";
		}
		// Space between the header and the footer on the 220-pixel-high screen, less a 5-pixel gap
		// on each side.
		panelHeight = 220 - GameCanvas.getHeaderHeight() - 5 - GameCanvas.getFooterHeight() - 5;
		lineHeight = Fonts.whiteFont.getHeight();
		// Three lines go to From, Date and Remain. The Message label shares the first body line.
		bodyHeight = panelHeight - lineHeight * 3;
		if (GameState.currentMail.money > 0 || GameState.currentMail.attachment != null) {
			// Leaves room for the bottom bar that paint draws when there is money or an item.
			bodyHeight -= ImageRes.bgBag.getHeight() + ImageRes.bgLine.getHeight() + 4;
		}
		// The text is wrapped with orangeFont but measured in whiteFont line heights.
		textHeight = Fonts
				.orangeFont
				.wrap(
						GameState.currentMail.body,
						176 - Fonts.whiteFont.charsWidth("Message:".toCharArray()) - 9 - ImageRes.scrollImage.getWidth()).length
				* lineHeight;
		if (bodyHeight < textHeight) {
			// Example: bodyHeight 100, lineHeight 12 and 12 wrapped lines give textHeight 144, so
			// 8 of 12 rows are visible and a scroll bar is made. Without a bar, Down does nothing.
			int visible = bodyHeight / lineHeight;
			int total = textHeight / lineHeight;
			scrollBar = new ScrollBar(lineHeight, total, visible);
		}
		rebuildOptions();
	}

	public final void paint(Graphics g) {
		canvas.drawFrame(g, (byte) 3, (byte) 1);
		Draw.fillRect(g, 3813155, 0, GameCanvas.getHeaderHeight() + 5, 176, panelHeight);
		if (GameState.currentMail.money > 0 || GameState.currentMail.attachment != null) {
			// The bar is one bag image high and sits just above the footer's 5-pixel gap. Its fill
			// runs down to the footer.
			int barY = 220 - GameCanvas.getFooterHeight() - 5 - ImageRes.bgBag.getHeight();
			Draw.fillRect(g, 2366742, 0, barY, 176, 220 - barY - GameCanvas.getFooterHeight());
			g.drawImage(ImageRes.bgLine, 0, barY, 0);
			if (GameState.currentMail.money > 0) {
				Fonts.whiteFont.drawString(g, "MONEY: ", 5, 220 - ImageRes.bgBtn.getHeight() - Fonts.whiteFont.height - 2,
						Graphics.LEFT);
				GameCanvas
						.drawMoney(
								g,
								5 + Fonts.whiteFont.charsWidth("MONEY: ".toCharArray()),
								220 - ImageRes.bgBtn.getHeight() - ImageRes.moneyImages[0].getHeight() - 2,
								GameState.currentMail.money);
			}
			if (GameState.currentMail.attachment != null) {
				Fonts.whiteFont.drawString(g, "ITEM: ",
						176 - ImageRes.bgBag.getWidth() / 2 - 6,
						220 - ImageRes.bgBtn.getHeight() - Fonts.whiteFont.height - 2, Graphics.RIGHT);
				// The bag is drawn at half its width near the right edge. The icon is centred in
				// that half, and the count is drawn only when it is above one.
				Draw.drawSprite(g, ImageRes.bgBag, 176 - ImageRes.bgBag.getWidth() / 2 - 4,
						barY + ImageRes.bgLine.getHeight() + 2, 2, ImageRes.bgBag.getWidth() / 2,
						ImageRes.bgBag.getHeight(), 0);
				if (GameState.currentMail.attachment.icon != null) {
					g.drawImage(GameState.currentMail.attachment.icon, 176 - ImageRes.bgBag.getWidth() / 4 - 4
							- GameState.currentMail.attachment.icon.getWidth() / 2, barY + ImageRes.bgLine.getHeight()
							+ 2 + (ImageRes.bgBag.getHeight() - GameState.currentMail.attachment.icon.getHeight()) / 2,
							0);
				}
				if (GameState.currentMail.attachment.amount > 1) {
					Fonts.whiteFont
							.drawString(
									g,
									String.valueOf(GameState.currentMail.attachment.amount),
									168,
									barY + ImageRes.bgLine.getHeight() + ImageRes.bgBag.getHeight() - 2
											- Fonts.whiteFont.height, Graphics.RIGHT);
				}
			}
		}
		// Labels end at startX, anchored right, and values start there, anchored left.
		int startX = 5 + Fonts.whiteFont.charsWidth("Message:".toCharArray());
		int rowY = GameCanvas.getHeaderHeight() + 5;
		Fonts.whiteFont.drawString(g, "From: ", startX, rowY, Graphics.RIGHT);
		Fonts.whiteFont.drawString(g, GameState.currentMail.from, startX, rowY, Graphics.LEFT);
		rowY += lineHeight;
		Fonts.whiteFont.drawString(g, "Date: ", startX, rowY, Graphics.RIGHT);
		Fonts.orangeFont.drawString(g, GameState.currentMail.date, startX, rowY, Graphics.LEFT);
		rowY += lineHeight;
		Fonts.whiteFont.drawString(g, "Remain: ", startX, rowY, Graphics.RIGHT);
		Fonts.greenFont.drawString(g, remainText, startX, rowY, Graphics.LEFT);
		rowY += lineHeight;
		Fonts.whiteFont.drawString(g, "Message: ", startX, rowY, Graphics.RIGHT);
		if (scrollBar != null) {
			scrollBar.draw(g, 174 - ImageRes.scrollImage.getWidth(), rowY);
		}
		// The width 176 - startX - 4 - scroll width equals the wrap width used in the constructor,
		// so textHeight matches the lines drawn. rowY + scrollOffset moves the text up, while rowY
		// and bodyHeight bound the visible area.
		Fonts.orangeFont.drawClipped(g, GameState.currentMail.body, startX, rowY + scrollOffset, rowY, 176 - startX - 4
				- ImageRes.scrollImage.getWidth(), bodyHeight, Graphics.LEFT);
		// The MENU key matches Fire, which opens the menu only when options holds items.
		if (options != null && !options.isEmpty()) {
			canvas.drawSoftKeys(g, "MENU", "BACK", false);
		} else {
			canvas.drawSoftKeys(g, null, "BACK", false);
		}
	}

	public final void handleKey(int key) {
		if (Fonts.isUp(key, false)) {
			// scrollOffset drops below zero only after Down, and Down needs a scroll bar, so
			// scrollBar is set here.
			if (scrollOffset < 0) {
				scrollOffset += lineHeight;
				scrollBar.up();
			}
		} else if (Fonts.isDown(key, false)) {
			// Scrolling stops once the visible bottom passes the end of the text. With bodyHeight
			// 100, textHeight 144 and lineHeight 12, offsets go 0, -12, -24, -36, -48, and then
			// 148 is no longer below 144.
			if (scrollBar != null && bodyHeight - scrollOffset < textHeight) {
				scrollOffset -= lineHeight;
				scrollBar.down();
			}
		} else if (Fonts.isFire(key, false)) {
			if (options != null && !options.isEmpty()) {
				canvas.optionMenu = new OptionMenu(canvas, Fonts.whiteFont, null, options, true, true);
			}
		} else if (Fonts.isBack(key)) {
			close();
		}
	}

	public final void onKeyReleased(int key) {
	}

	/**
	 * The options vary per mail, so dispatch uses the item code rather than the position. A
	 * position past the list (CANCEL) closes the message, as BACK does.
	 */
	public final void onSelectionChanged(byte index) {
		// currentMail is null after close or after a declined onActiveChanged.
		if (GameState.currentMail == null) {
			return;
		}
		if (options == null || index >= options.size()) {
			close();
			return;
		}
		MenuItem selected = (MenuItem) options.elementAt(index);
		switch (selected.action) {
		case -120:
			canvas.subScreen = new MailSendScreen(canvas, GameState.currentMail.id, GameState.currentMail.from);
			break;
		case -119:
			// The answer comes back to onResult under code 3020.
			canvas.request((byte) 0, true, true, (short) 3020, GameState.requestUrl);
		}
	}

	public final void close() {
		// The mail is shown either as a subscreen or as the main screen, and only the top one of
		// these is removed.
		if (canvas.subScreen != null) {
			canvas.subScreen = null;
		} else if (canvas.screen != null) {
			canvas.screen = null;
		}
		scrollBar = null;
		if (options != null) {
			options.removeAllElements();
		}
		options = null;
		// Clearing the shared mail is why the other handlers check it for null.
		GameState.currentMail = null;
	}

	public final void onActiveChanged(boolean confirmed) {
		if (confirmed) {
			// onResult handles only code 3020, so the result of 3021 falls to its default case.
			canvas.request((byte) 0, true, true, (short) 3021, GameState.requestUrl);
		} else {
			GameState.currentMail = null;
		}
	}

	public final void onResult(DialogResult result, byte action) {
		if (result == null) {
			return;
		}
		switch (result.code) {
		case 3020:
			switch (action) {
			case 1:
				// Action 1 marks the attachment taken and adds the money to the player's gold
				// before zeroing it. Zeroing first would lose the amount.
				if (GameState.currentMail.attachment != null) {
					GameState.currentMail.attachment.setTaken(true);
					GameState.currentMail.attachment = null;
				}
				GameState.player.data.gold += GameState.currentMail.money;
				GameState.currentMail.money = 0;
				GameState.currentMail.hasAttachment = false;
				// With hasAttachment false the GET item drops out. With money 0 and attachment
				// null, paint stops drawing the bottom bar.
				rebuildOptions();
				break;
			case 2:
				// Actions 2 to 4 each show a different Strings message, and any other action does
				// nothing.
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
				break;
			case 3:
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) 24), (byte) 0);
				break;
			case 4:
				canvas.dialog = new MessageBox(canvas, Strings.get((byte) 10), (byte) 0);
				break;
			}
			break;
		default:
			break;
		}
	}

	private void rebuildOptions() {
		// REPLY appears only when replyable is 1 and GET only when hasAttachment is set, so item
		// positions vary from mail to mail.
		if (GameState.currentMail != null) {
			if (options == null) {
				options = new Vector();
			} else {
				options.removeAllElements();
			}
			if (GameState.currentMail.replyable == 1) {
				options.addElement(new MenuItem("REPLY", (byte) -120, true));
			}
			if (GameState.currentMail.hasAttachment) {
				options.addElement(new MenuItem("GET", (byte) -119, true));
			}
		} else if (options != null) {
			options.removeAllElements();
		}
	}
}
