/*
 * Draws a framed pick list of country names from a Vector, five rows at a time, and writes the
 * chosen name into a TextInput. Up and down move selectedIndex and slide the visible window topRow
 * so the selection stays in view, stepping the ScrollBar along with it. Fire copies the selected
 * name into the field and sets the public chosen flag, after which paint draws nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CountryListScreen extends BaseScreen {

	public CountryListScreen(GameCanvas canvas, Vector countries, TextInput field) {
        super(canvas);

		this.countries = countries;
		this.countryField = field;
        // Each row is one font line plus spacing and 4 pixels of padding.
        this.rowHeight = Fonts.whiteFont.height;
        this.rowHeight += Fonts.whiteFont.spacing + 4;

        // Frame height adds the border twice (colorTable length + 4 on each side), the title line
        // with 2 extra pixels, and five rows; visibleRows is already 5 because field initializers
        // run before this body.
        this.boxHeight = ((ImageRes.colorTable.length + 4) * 2) + (Fonts.titleFont.height + Fonts.titleFont.spacing + 2) + visibleRows * this.rowHeight;
        this.itemCount = this.countries.size();
        // The scroll bar exists only when there are more names than rows; with five or fewer
        // countries it stays null.
        if (this.itemCount > this.visibleRows) {
            this.countryScroll = new ScrollBar(this.rowHeight, this.itemCount, this.visibleRows);
        }
	}

	private ScrollBar countryScroll;
	private int visibleRows = 5;
    private int boxHeight;
	private int rowHeight;
    private int selectedIndex;
    private int itemCount;
	private Vector countries;
	private TextInput countryField;
	private int topRow;
    public boolean chosen = false;

	public final void paint(Graphics g) {
		if (this.chosen) {
			return;
        }
		int x = 0;
		int y = 5;

		Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4405290, 5, 5, 166, this.boxHeight);

		y += (ImageRes.colorTable.length + 4);

		Fonts.titleFont.drawString(g, "Select your Country", 5 + ImageRes.colorTable.length + 4, y, Graphics.LEFT);
		y += Fonts.titleFont.height + Fonts.titleFont.spacing + 2;

		if (this.countryScroll != null) {
			this.countryScroll.draw(g, 171 - ImageRes.colorTable.length - ImageRes.scrollImage.getWidth(), y);
        }
		// The loop stops at the smaller of topRow + visibleRows and itemCount; for example, topRow
		// 8 with 10 items draws only rows 8 and 9.
		for (int row = this.topRow; row < (this.topRow + this.visibleRows < this.itemCount? this.topRow + this.visibleRows: this.itemCount); ++row) {
			if (this.selectedIndex == row)
				Draw.fillRect(g, 0x46537E, 13, y, 150 - ImageRes.scrollImage.getWidth(), this.rowHeight);

			Draw.drawSprite(g, ImageRes.questClassImage, 17, y + (this.rowHeight - ImageRes.questClassImage.getHeight()) / 2, 4, ImageRes.questClassImage.getWidth() / 4, ImageRes.questClassImage.getHeight(), 1);

			// Names start 2 pixels past the icon, which takes a quarter of questClassImage's
			// width.
			x = 17 + (ImageRes.questClassImage.getWidth() / 4 + 2);
			Fonts.whiteFont.drawString(g, (String) this.countries.elementAt(row), x, y + 2, Graphics.LEFT);
			y += this.rowHeight;
		}
	}

    public final void handleKey(int key) {
		if (Fonts.isUp(key, false)) {
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
				// countryScroll needs no null check here: topRow only rises above 0 in the down
				// branch, which needs itemCount > visibleRows, and that is exactly when the scroll
				// bar was created.
				if (this.selectedIndex < this.topRow) {
					--this.topRow;
					this.countryScroll.up();
				}
			}
		} else {
			if (Fonts.isDown(key, false)) {
				if (this.selectedIndex < this.itemCount - 1) {
					++this.selectedIndex;
					if (this.selectedIndex >= this.topRow + this.visibleRows) {
						++this.topRow;
						this.countryScroll.down();
					}
				}
			} else {
				if (Fonts.isFire(key, false)) {
					// Fire only acts when there is a field to fill; the size check also covers an
					// empty list.
					if (this.selectedIndex < this.countries.size() && countryField != null) {
						countryField.setText((this.countries.elementAt(this.selectedIndex)).toString());
						chosen = true;
						return;
					}
                } else if (Fonts.isBack(key) && countryField != null) {
                    countryField.setText("");
                }
			}
		}
	}

	public final void onKeyReleased(int key) {
	}
	public final void onSelectionChanged(byte action) {
	}
	public final void close() {
	}
	public final void onActiveChanged(boolean active) {
	}
	public final void onResult(DialogResult result, byte action) {
    }
}
