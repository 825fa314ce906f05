/*
 * Shows the wrapped text of GameState.messages under a title header, adding a scroll bar only when
 * the wrapped rows exceed what fits. A key press sets a scroll direction, and each paint applies
 * it once until any key is released. Fire clears the messages and opens the server list. Back
 * clears them and returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BulletinScreen extends BaseScreen {
	public BulletinScreen(GameCanvas canvas) {
        super(canvas);
        
		// The list width leaves room for the scroll image inside the 166-pixel content width.
		this.listWidth = 166 - ImageRes.scrollImage.getWidth();
		this.listHeight = 210
				- GameCanvas.getHeaderHeight()
				- GameCanvas.getFooterHeight();
		// rowHeight is already set here because field initializers run right after super(). For
		// example, a 150-pixel area with 15-pixel rows gives 10 rows, so 11 or more wrapped rows
		// create a scroll bar and 10 or fewer leave bulletinList null, which every later use
		// checks.
		int rowCount = this.listHeight / this.rowHeight;
		int rows = Fonts.whiteFont.wrap(GameState.messages, this.listWidth).length;
		if (rows > rowCount) {
			this.bulletinList = new ScrollBar(this.rowHeight, rows, rowCount);
        }
	}

	private ScrollBar bulletinList;
	private byte scrollDirection = 0;
	private int listWidth;
	private int listHeight;
	
	private int rowHeight = Fonts.whiteFont.height + Fonts.whiteFont.spacing;
	
	public final void paint(Graphics g) {
        this.canvas.drawBackground(g, (byte) 0);

        Fonts.titleFont.drawString(g, "BULLETIN", 88, (GameCanvas.getHeaderHeight() - Fonts.titleFont.height) / 2, Graphics.HCENTER);

        int y = GameCanvas.getHeaderHeight() + 5;

		if (this.bulletinList != null) {
			this.bulletinList.draw(g, 174 - ImageRes.scrollImage.getWidth(), y);
		}
		
		// The scroll offset shifts where the text starts, while the unshifted y and the list size
		// are passed alongside it as the visible area.
		int scrollOffset = (this.bulletinList != null? this.bulletinList.getOffset() : 0);

		Fonts.whiteFont.drawClipped(g, GameState.messages, 5, y + scrollOffset, y, listWidth, listHeight, Graphics.LEFT);
						
		this.canvas.drawSoftKeys(g, "OK", "BACK", false);
		
		// Scrolling is applied once per paint while a direction key is held, so the scroll speed
		// follows the frame rate.
		scrollList();
	}

	public final void handleKey(int key) {
		if (Fonts.isUp(key, false)) {
			this.scrollDirection = 1;
		} else if (Fonts.isDown(key, false)) {
			this.scrollDirection = 2;
		} else if (Fonts.isFire(key, false)) {
            GameState.messages = null;
            this.canvas.screen = null;
			this.canvas.screen = new ServerListScreen(this.canvas);
		} else if (Fonts.isBack(key)) {
			close();
		}
	}

	public final void onKeyReleased(int key) {
		// Any release stops scrolling, whichever key it was.
		this.scrollDirection = 0;
	}
	
	public final void onSelectionChanged(byte action) {}

	public final void close() {
        GameState.messages = null;
        this.canvas.screen = null;
		this.canvas.screen = new MainMenuScreen(this.canvas);	
	}
	
	public final void onActiveChanged(boolean active) {}

	public final void onResult(DialogResult result, byte action) {
		if (result == null) return;
	}
	
	/**
	 * Direction 1 scrolls up and 2 scrolls down; 0 leaves the list still.
	 */
	private void scrollList() {
		switch (this.scrollDirection) {
		case 1:
			if (this.bulletinList != null) {
				this.bulletinList.up();
			}
			break;
		case 2:
			if (this.bulletinList != null) {
				this.bulletinList.down();
			}
		}
	}
}
