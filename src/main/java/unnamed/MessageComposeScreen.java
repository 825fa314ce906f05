/*
 * A bottom panel for editing a short text that is sent either as a direct message to a slot or
 * posted as a bulletin, chosen by submitMode. Keys go to the TextInput first. Fire with non-empty
 * text stages the payload in GameState and starts a request (3050 for direct, 3038 for bulletin).
 * onResult handles the reply: action 1 commits and closes, and action 2 shows an error box. close
 * closes the underlying screen, detaches this sub-screen and drops pendingSend.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageComposeScreen extends BaseScreen {
	public MessageComposeScreen(GameCanvas canvas, byte slot, String txt, byte submit) {
        super(canvas);

		this.sendSlot = slot;

		this.message = StringUtil.orDefault(txt, "");
		// The panel holds three text lines, the prompt plus two for the field, and 8 pixels of
		// padding.
		this.boxHeight = 3 * (Fonts.whiteFont.height + Fonts.whiteFont.spacing) + 8;
		// The panel's bottom sits 5 pixels above the footer.
		this.boxY = 220 - GameCanvas.getFooterHeight() - 5 - this.boxHeight;

		this.messageField = new TextInput(Fonts.whiteFont, "", 50, (byte) 0);

		this.submitMode = submit;
	}

	private int boxHeight;
	private int boxY;
	private String message;
	private TextInput messageField;
	private byte submitMode;
	private byte sendSlot;

	public final void paint(Graphics g) {
		g.drawImage(ImageRes.bgLine, 0, this.boxY, 0);

		// This local boxY shadows the field and marks the panel top below the separator image.
		int boxY = this.boxY + ImageRes.bgLine.getHeight();

		Draw.fillRect(g, 0x241D16, 0, boxY, 176, this.boxHeight);

		g.drawImage(ImageRes.bgBtn, 0,
					ImageRes.bgLabel.getHeight() + ImageRes.bgBtn.getHeight() + ImageRes.bgLine.getHeight() + 217 + ImageRes.bgLine.getHeight(),
					0);

		int ys = boxY + 4;

		Fonts.whiteFont.drawString(g, this.message, 5, ys, Graphics.LEFT);
		ys += Fonts.whiteFont.height + Fonts.whiteFont.spacing;

		if (this.messageField != null) {
			this.messageField.draw(g, 5, ys, 166, 2 * (Fonts.whiteFont.height + Fonts.whiteFont.spacing));
		
			// SEND and CLEAR appear only while there is text; otherwise only BACK is offered.
			if (!StringUtil.isEmpty(this.messageField.getText()))
				this.canvas.drawSoftKeys(g, "SEND", "CLEAR", false);
			else
				this.canvas.drawSoftKeys(g, null, "BACK", false);
		} else {
			this.canvas.drawSoftKeys(g, null, "BACK", false);
		}
	}

	public final void handleKey(int key) {
		// Keys the field consumes stop here, so typing never triggers send or back.
		if ((this.messageField != null) && (this.messageField.handleKey(key))) return;

		if (Fonts.isFire(key, true)) {
		    if ((this.messageField != null) && (!StringUtil.isEmpty(this.messageField.getText()))){
                switch (this.submitMode) {
                    case 0: //--- sending direct message
                        // pendingSend is written to, not created, so it has to exist before a
                        // direct send; close sets it to null.
                        GameState.pendingSend.slot = this.sendSlot;
				        GameState.pendingSend.text = this.messageField.getText();
				        this.canvas.request((byte) 0, true, true, (short) 3050, GameState.requestUrl);
					    break;
                    case 1: //--- sending bulletin
	                    // The bulletin entry is built from the player's name and id, but it joins
	                    // GameState.bulletins only when the reply reports action 1.
	                    GameState.pendingEntry = new BulletinEntry();
						GameState.pendingEntry.sender = GameState.player.name;
						GameState.pendingEntry.senderId = GameState.player.id;
						GameState.pendingEntry.text = this.messageField.getText();
						this.canvas.request((byte) 0, true, false, (short) 3038, GameState.requestUrl);
                }
           } 
		} else if (Fonts.isBack(key)) {
            close();
        }
	}

	public final void onKeyReleased(int key) {
		if ((this.messageField != null) && (this.messageField.onKeyReleased(key))) return;
	}

	public final void onSelectionChanged(byte action) {}

	public final void close() {
		// Closes the main screen this panel overlays first, then detaches itself from
		// canvas.subScreen.
		if (this.canvas.screen != null) {
            this.canvas.screen.close();
        }
		this.canvas.subScreen = null;

		this.messageField = null;
		GameState.pendingSend = null;
	}

	public final void onActiveChanged(boolean active) {}

	public final void onResult(DialogResult result, byte action) {
        if (result == null) return;
        switch (result.code) {
			case 3038:
                switch (action) {
                    case 1:

						if (GameState.bulletins == null) {
							GameState.bulletins = new Vector(10);
						}
						
						// When size equals capacity (10 if created here), the oldest entry at
						// index 0 is dropped before appending. The Vector therefore never grows
						// and keeps only the latest entries.
						if (GameState.bulletins.size() == GameState.bulletins.capacity()) GameState.bulletins.removeElementAt(0);

						GameState.bulletins.addElement(GameState.pendingEntry);
												
						GameState.pendingEntry = null;
						
						// Flags the changed bulletin list.
						GameState.bulletinsChanged = true;
						
						close();

                        break;

                    case 2:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
			case 3050:
                switch (action) {
                    case 1:
				        // The slot and staged message go to Submitter before close nulls
				        // pendingSend.
				        Submitter.submit(this.sendSlot, GameState.pendingSend);
                        close();
                        break;
                    case 2:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte) -1), (byte) 0);
                }
                break;
        }
    }
}
