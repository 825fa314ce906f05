/*
 * Shows up to three character slots, lets the player move a cursor among them, and sends the
 * server requests for creating, deleting and selecting a character or for leaving the screen. Key
 * presses and option-menu callbacks call canvas.request with codes 1006, 1008, 1010 or 1013, and
 * onResult later switches on the same code to change screen, show a message or update GameState.
 * The characters list, selectedCharacter, session and serverList live in GameState and are shared
 * with other screens. selectedCharacter is set when fire opens the menu, before the SELECT action
 * reads it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CharacterSelectScreen extends BaseScreen
{
	/**
	 * Slot under the cursor, kept in 0..2 by handleKey; it may point one past the last character,
	 * which puts paint and fire on the create path.
	 */
	private byte selectedIndex = 0;
	/**
	 * Built lazily by initMenu on first use; onSelectionChanged maps the menu's chosen index back
	 * to an item here.
	 */
	private Vector menuItems = null;
	
	public CharacterSelectScreen(GameCanvas canvas)
	{
		super(canvas);
	}
	
	public final void paint(Graphics g)
	{
		this.canvas.drawBackground(g, (byte)0);
		// x 88 is the middle of the 166-wide info frame that starts at x 5; the title is centred
		// vertically in the header.
		Fonts.titleFont.drawString(g, "CHOOSE YOUR CHARACTER", 88, ((GameCanvas.getHeaderHeight() - Fonts.titleFont.height) / 2), Graphics.HCENTER);
		
		int textHeight = Fonts.orangeFont.getHeight();
		int infoY = (GameCanvas.getHeaderHeight() + 5);
		// Space below the slots, used only to size gap; a fixed 51 + 19 is taken off as well.
		int infoH = ((220 - GameCanvas.getFooterHeight() - infoY) - (51 + 19));
		// One text row per detail label, plus one for the "LV:" row.
		int labelHeight = (textHeight * (Strings.detailLabels.length + 1));
		// Splits the spare height into five gaps, clamped to 1 so a tight screen still separates
		// the slots from the info frame.
		int gap = ((infoH - labelHeight) / 5);
		if (gap < 1) gap = 1;
		
		// Draw character places
		for (byte i = 0; i < 3; i++)
		{
			// Slot i starts at x = 5 + 57 * i, so slots sit at 5, 62 and 119, and the third ends
			// at 171, the info frame's right edge; the selected slot uses a different frame colour
			// value.
			if (this.selectedIndex == i)
				Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4345195, 5 + (52 + 5) * i, infoY, 52, 70);
			else
				Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4405290, 5 + (52 + 5) * i, infoY, 52, 70);
			
			// A slot with no character behind it is labelled EMPTY, which covers all three slots
			// when the list is null.
			if (GameState.characters == null || i >= GameState.characters.size())
				Fonts.smallFont.drawString(g, "EMPTY", 5 + (52 + 5) * i + 52 / 2, infoY + (70 - Fonts.smallFont.height) / 2, Graphics.HCENTER);
		}
		
		// Draw characters
		if (GameState.characters != null)
		{
			for (byte i = 0; i < GameState.characters.size(); i++)
			{
				PlayerCharacter entry = (PlayerCharacter)GameState.characters.elementAt(i);
				int cx = 5 + (52 + 5) * i + (52 - entry.image.getWidth()) / 2; // CENTERED
				// The image bottom sits colorTable.length (4) pixels above the slot's bottom edge.
				int cy = infoY + 70 - ImageRes.colorTable.length - entry.image.getHeight();
				g.drawImage(entry.image, cx, cy, 0);
			}
		}
		
		// Draw character info
		infoY += (70 + gap);
		// The info frame fills from just under the slots down to gap above the footer.
		infoH = (220 - infoY - GameCanvas.getFooterHeight() - gap);
		Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4405290, 5, infoY, 166, infoH);
		
		// Display character menu
		if (GameState.characters == null || GameState.characters.isEmpty() || this.selectedIndex >= GameState.characters.size())
		{
			Fonts.whiteFont.drawWrapped(g, Strings.getLabel((byte)1), 10, infoY + 5, 166 - 5 * 2, infoH - 5 * 2, Graphics.LEFT);
			this.canvas.drawSoftKeys(g, "CREATE", "BACK", false);
		}
		else
		{
			// Centres the labelHeight-tall attribute block inside the frame.
			infoY += (infoH - labelHeight) / 2;
			// Draw character attributes
			PlayerCharacter entry = (PlayerCharacter)GameState.characters.elementAt(this.selectedIndex);
			Fonts.yellowFont.drawString(g, Strings.detailLabels[3], 88, infoY, Graphics.RIGHT);
			Fonts.orangeFont.drawString(g, entry.name, 88 + 10, infoY, Graphics.LEFT);
			infoY += (textHeight);
			
			Fonts.yellowFont.drawString(g, Strings.detailLabels[0], 88, infoY, Graphics.RIGHT);
			// Attribute values are 1-based, so a value of 1 reads index 0 of the name table.
			Fonts.greenFont.drawString(g, Strings.strengthNames[entry.strength - 1], 88 + 10, infoY, Graphics.LEFT);
			infoY += (textHeight);
			
			Fonts.yellowFont.drawString(g, Strings.detailLabels[1], 88, infoY, Graphics.RIGHT);
			Fonts.greenFont.drawString(g, Strings.agilityNames[entry.agility - 1], 88 + 10, infoY, Graphics.LEFT);
			infoY += (textHeight);
			
			Fonts.yellowFont.drawString(g, Strings.detailLabels[2], 88, infoY, Graphics.RIGHT);
			Fonts.greenFont.drawString(g, Strings.wisdomNames[entry.wisdom - 1], 88 + 10, infoY, Graphics.LEFT);
			infoY += (textHeight);
			
			Fonts.yellowFont.drawString(g, "LV:", 88, infoY, Graphics.RIGHT);
			Fonts.greenFont.drawString(g, String.valueOf(entry.level), 88 + 10, infoY, Graphics.LEFT);
			
			this.canvas.drawSoftKeys(g, "MENU", "BACK", false);
		}
	}
	
	public final void handleKey(int keyCode)
	{
		if (Fonts.isUp(keyCode, false))
		{
			if (GameState.characters != null && !GameState.characters.isEmpty())
			{
				// Up stops at slot 0.
				if (this.selectedIndex > 0)
					this.selectedIndex--;
			}
		}
		else if (Fonts.isDown(keyCode, false))
		{
			if (GameState.characters != null && !GameState.characters.isEmpty())
			{
				// Down advances while the index is below both size and 2. With one character, 0
				// goes to 1, the empty slot; a further press stays there because 1 is not below
				// size 1.
				if (this.selectedIndex < GameState.characters.size() && this.selectedIndex < 2)
					this.selectedIndex++;
			}
		}
		else if (Fonts.isFire(keyCode, false))
		{
			// Fire on an occupied slot opens the option menu; on an empty slot, or with no list,
			// it starts creating a character.
			if (GameState.characters != null && !GameState.characters.isEmpty() && this.selectedIndex < GameState.characters.size())
			{
				GameState.selectedCharacter = (PlayerCharacter)GameState.characters.elementAt(this.selectedIndex);
				if (this.menuItems == null)
					initMenu();
				this.canvas.optionMenu = new OptionMenu(this.canvas, Fonts.orangeFont, null, this.menuItems, false, true);
			}
			else
			{
				GameState.selectedCharacter = new PlayerCharacter();
				// nextInt % 4 lies in -3..3, so abs plus 1 gives 1..4; for example, -7 % 4 = -3,
				// then 3, then 4. This matches the 1-based strengthNames index used in paint.
				GameState.selectedCharacter.strength = (byte)(Math.abs(GameState.random.nextInt() % 4) + 1);
				this.canvas.request((byte)0, true, true, (short)1006, GameState.requestUrl);
			}
		}
		else if (Fonts.isBack(keyCode))
			close();
	}
	
	public final void onKeyReleased(int keyCode) { }
	
	public final void onSelectionChanged(byte index)
	{
		// The action comes from the item at the chosen index, so menu order affects only what is
		// shown.
		byte command = ((MenuItem)this.menuItems.elementAt(index)).action;
		switch (command)
		{
			case -126: // DELETE_CHAR
				// The deletion itself waits for onActiveChanged, which sends request 1008.
				this.canvas.dialog = new MessageBox(this.canvas, Strings.getLabel((byte)4), (byte)2);
				break;
				
			case -127: // SELECT_CHAR
				// With ConnState.current at 0 or 2, the player goes to LoginScreen instead of
				// entering the game.
				if (ConnState.current != 0 && ConnState.current != 2)
				{
					// Copies the chosen character into the session and a fresh Npc player;
					// selectedCharacter is cleared once its fields are copied and before request
					// 1010 is sent.
					GameState.session.accountId = GameState.selectedCharacter.accountId;
					GameState.session.playerName = GameState.selectedCharacter.name;
					GameState.player = new Npc();
					GameState.player.state = 0;
					GameState.player.spriteId = 20001;
					GameState.player.strength = GameState.selectedCharacter.strength;
					GameState.player.agility = GameState.selectedCharacter.agility;
					GameState.player.wisdom = GameState.selectedCharacter.wisdom;
					GameState.player.level = GameState.selectedCharacter.level;
					GameState.player.name = GameState.selectedCharacter.name;
					GameState.player.moveType = 6;
					GameState.player.size = 40;
					GameState.player.image = GameState.selectedCharacter.image;
					GameState.selectedCharacter = null;
					this.canvas.request((byte)0, true, true, (short)1010, GameState.requestUrl);
				}
				else this.canvas.screen = new LoginScreen(this.canvas);
				break;
				
			case -128: // CANCEL_ACTION
				GameState.selectedCharacter = null;
				break;
				
			default:
				break;
		}
	}
	
	public final void close()
	{
		// With a server list present, leaving goes straight back to ServerListScreen and drops the
		// character list; otherwise request 1013 is sent, and its action-1 result in onResult
		// makes the same switch.
		if (GameState.serverList != null && !GameState.serverList.isEmpty())
		{
			if (GameState.characters != null) GameState.characters.removeAllElements();
			GameState.characters = null;
			this.canvas.screen = null;
			this.canvas.screen = new ServerListScreen(this.canvas);
		}
		else this.canvas.request((byte)0, true, true, (short)1013, GameState.loginUrl);
	}
	
	public final void onActiveChanged(boolean active)
	{
		// true sends request 1008, whose action-1 result removes the selected character; false
		// reopens the option menu for the same slot, this time with the fourth argument true.
		if (active)
			this.canvas.request((byte)0, true, true, (short)1008, GameState.requestUrl);
		else
		{
			GameState.selectedCharacter = (PlayerCharacter)GameState.characters.elementAt(this.selectedIndex);
			if (this.menuItems == null)
				initMenu();
			this.canvas.optionMenu = new OptionMenu(this.canvas, Fonts.orangeFont, null, this.menuItems, true, true);
		}
	}
	
	public final void onResult(DialogResult result, byte action)
	{
		if (result == null) return;
		// Each case matches a code passed to canvas.request; the action value picks a screen
		// change, a list update or a message.
		switch (result.code)
		{
			case 1006:
				switch (action)
				{
					case 1:
						this.canvas.screen = null;
						this.canvas.screen = new MainMenuScreen(this.canvas);
						break;
						
					case 2:
						// Drops the session and returns GameState to state 0 before showing the
						// message.
						GameState.session = null;
						GameState.setState((byte)0);
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)-1), (byte)0);
						break;
				}
				break;
				
			case 1008:
				switch (action)
				{
					case 1:
						// Removing an entry shifts later characters down, so the cursor goes back
						// to slot 0 instead of pointing at a shifted or missing entry.
						GameState.characters.removeElementAt(this.selectedIndex);
						this.selectedIndex = 0;
						break;
						
					case 2:
						GameState.session = null;
						GameState.setState((byte)0);
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)-1), (byte)0);
						break;
				}
				break;
				
			case 1010:
				switch (action)
				{
					case 1:
						// With a world present, the session is closed, a reload is flagged, state
						// 2 and mode 0 are set and this screen is removed; the server and
						// character lists are cleared below in both branches.
						if (this.canvas.world != null)
						{
							this.canvas.closeSession();
							this.canvas.reloadPending = true;
							GameState.setState((byte)2);
							this.canvas.switchMode(0, false);
							this.canvas.screen = null;
						}
						else this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)-1), (byte)0);
						if (GameState.serverList != null)
						{
							GameState.serverList.removeAllElements();
							GameState.serverList = null;
						}
						if (GameState.characters != null)
						{
							GameState.characters.removeAllElements();
							GameState.characters = null;
						}
						break;
						
					case 2:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)5), (byte)0);
						break;
						
					case 3:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)6), (byte)0);
						break;
						
					case 4:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)7), (byte)5);
						break;
				}
				break;
				
			case 1013:
				switch (action)
				{
					case 1:
						if (GameState.characters != null)
							GameState.characters.removeAllElements();
						GameState.characters = null;
						this.canvas.screen = null;
						this.canvas.screen = new ServerListScreen(this.canvas);
						break;
						
					case 2:
						this.canvas.dialog = new MessageBox(this.canvas, Strings.get((byte)5), (byte)0);
						break;
				}
				break;
		}
	}
	
	private void initMenu()
	{
		// The order SELECT, DELETE, CANCEL is only display order; onSelectionChanged switches on
		// the actions -127, -126 and -128.
		this.menuItems = new Vector();
		
		this.menuItems.addElement(new MenuItem("SELECT", (byte)-127, true)); // SELECT_CHAR
		this.menuItems.addElement(new MenuItem("DELETE", (byte)-126, true)); // DELETE_CHAR
		this.menuItems.addElement(new MenuItem("CANCEL", (byte)-128, true)); // CANCEL_ACTION
	}
}
