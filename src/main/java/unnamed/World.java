/*
 * Runs the map screen. It draws the background shifted by a camera, then each NPC of
 * GameState.npcs with its name, quest marker and target arrow, then the player, a pending level-up
 * effect and the map title. Up and down cycle GameState.targetNpc and move the camera to it. Fire
 * builds TALK, BUFF and any giver quests into canvas.optionMenu, whose pick returns through
 * onSelectionChanged. The 2003 and 3002 replies return through onResult, and GameState.accepted
 * pairs of quest id and giver id drive the markers.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map with the player and the NPCs that 1010 sent. Up and down pick the target NPC; fire
 * opens its options (TALK, BUFF and the giver's quests); the menu key opens MainMenu.
 */
public final class World extends BaseScreen {
    /**
     * Negative codes cannot clash with quest options, whose action is their positive index in the
     * giver's list.
     */
    private static final byte TALK = -118;
    private static final byte BUFF = -117;
    private Vector options;
    /**
     * The giver of the open option list, kept so that onSelectionChanged can map a quest action
     * back to its entry.
     */
    private QuestGiver optionGiver;
    /**
     * The pending level-up animation; null when none is waiting.
     */
    private DelayedAction effect;
    private int cameraX;
    private int cameraY;

    public World(GameCanvas canvas) {
        super(canvas);
    }

    /** Starts the map: no target, the camera on the player. */
    public final void load() {
        GameState.targetNpc = null;
        look(GameState.player);
    }

    /** Centres the camera on someone, within the map. */
    private void look(Npc npc) {
        // Puts the NPC at the centre of the 176 x 220 screen, clamped between 0 and the map size
        // less the screen. For example, x 50 on a 400 px map gives max(0, min(-38, 224)) = 0.
        cameraX = Math.max(0, Math.min(npc.x - 88, ImageRes.mapBackground.getWidth() - 176));
        cameraY = Math.max(0, Math.min(npc.y - 110, ImageRes.mapBackground.getHeight() - 220));
    }

    public final void paint(Graphics g) {
        g.drawImage(ImageRes.mapBackground, -cameraX, -cameraY, 0);
        for (int i = 0; i < GameState.npcs.size(); i++) {
            Npc npc = (Npc) GameState.npcs.elementAt(i);
            // Screen position is map position less the camera.
            int x = npc.x - cameraX;
            int y = npc.y - cameraY;
            // Images stand on the NPC's point through the bottom anchor, and the name is drawn
            // below that point.
            g.drawImage(npc.image, x, y, Graphics.HCENTER | Graphics.BOTTOM);
            Fonts.whiteFont.drawString(g, npc.name, x, y, Graphics.HCENTER);
            int marker = markerOf(npc);
            if (marker >= 0) {
                // The quest marker sits on top of the NPC's image.
                g.drawImage(ImageRes.questImages[marker], x, y - npc.image.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
            }
            if (npc == GameState.targetNpc) {
                Draw.drawArrow(g, ImageRes.arrowSel, x - npc.image.getWidth() / 2 - ImageRes.arrowSel.getWidth(), y - npc.image.getHeight() / 2, 0);
            }
        }
        Npc player = GameState.player;
        g.drawImage(player.image, player.x - cameraX, player.y - cameraY, Graphics.HCENTER | Graphics.BOTTOM);
        // The level-up effect plays once nothing covers the world.
        if (effect != null && canvas.worldActive && effect.runPending(g, player.x - cameraX, player.y - cameraY)) {
            // When runPending returns true the effect is dropped, so it is not drawn again.
            effect = null;
        }
        g.drawImage(ImageRes.bgLabel, 0, 0, 0);
        Fonts.smallFont.drawString(g, GameState.mapTitle, 4, (ImageRes.bgLabel.getHeight() - Fonts.smallFont.height) / 2, Graphics.LEFT);
        // Soft keys appear only when canvas.isTop reports this screen as the top layer.
        if (canvas.isTop(this)) {
            canvas.drawSoftKeys(g, GameState.targetNpc != null ? "SELECT" : null, "MENU", false);
        }
    }

    /** questImages 0 over a giver with quests to give, 1 over the giver of an accepted quest. */
    private int markerOf(Npc npc) {
        for (int i = 0; i < GameState.accepted.size(); i++) {
            // Each accepted entry is {questId, giverId}, as onResult adds them. An accepted
            // quest's marker wins over the giver's offer marker.
            if (((int[]) GameState.accepted.elementAt(i))[1] == npc.id) {
                return 1;
            }
        }
        QuestGiver giver = findGiver(npc.id);
        // A list of size 1 holds only the QUEST header, so more than one element means there are
        // quests to give.
        return giver != null && giver.list.size() > 1 ? 0 : -1;
    }

    public final void handleKey(int key) {
        int count = GameState.npcs.size();
        if ((Fonts.isUp(key, false) || Fonts.isDown(key, false)) && count > 0) {
            // indexOf gives -1 when there is no target, so up starts at the last NPC and down at
            // the first: (-1 + 1) % count = 0.
            int i = GameState.npcs.indexOf(GameState.targetNpc);
            if (Fonts.isUp(key, false)) {
                i = i <= 0 ? count - 1 : i - 1;
            } else {
                i = (i + 1) % count;
            }
            GameState.targetNpc = (Npc) GameState.npcs.elementAt(i);
            look(GameState.targetNpc);
        } else if (Fonts.isFire(key, false)) {
            if (GameState.targetNpc != null) {
                openOptions();
            }
        } else if (Fonts.isMenuKey(key) || Fonts.isBack(key)) {
            // A saved GameState.menuState screen is reused, and a new MainMenu is built only when
            // none exists.
            canvas.screen = GameState.menuState != null ? GameState.menuState : new MainMenu(canvas);
            canvas.menuState = 2;
        }
    }

    private void openOptions() {
        options = new Vector();
        options.addElement(new MenuItem("TALK", TALK, true));
        options.addElement(new MenuItem("BUFF", BUFF, true));
        optionGiver = findGiver(GameState.targetNpc.id);
        if (optionGiver != null && optionGiver.list.size() > 1) {
            // Element 0 of the giver's list is its header MenuItem, copied in as is. Each quest
            // becomes an item labelled with its detail, whose action is its list index.
            options.addElement(optionGiver.list.items.elementAt(0));
            for (int i = 1; i < optionGiver.list.size(); i++) {
                options.addElement(new MenuItem(optionGiver.list.get(i).detail, (byte) i, true));
            }
        }
        canvas.optionMenu = new OptionMenu(canvas, Fonts.whiteFont, GameState.targetNpc.name, options, false, true);
    }

    public final void onKeyReleased(int key) {
    }

    public final void onSelectionChanged(byte index) {
        // Ignores the call when no option list is open or the index is past the end of the list.
        if (options == null || index >= options.size()) {
            return;
        }
        byte action = ((MenuItem) options.elementAt(index)).action;
        if (action == TALK) {
            canvas.subScreen = new NpcTalkScreen(canvas);
        } else if (action == BUFF) {
            canvas.request((byte) 0, true, true, (short) 2003, GameState.requestUrl);
        } else if (action > 0 && action < optionGiver.list.size()) {
            GameState.selectedQuest = optionGiver.list.get(action);
            GameState.activeQuestId = optionGiver.npc.id;
            canvas.request((byte) 0, true, true, (short) 3002, GameState.requestUrl);
        }
    }

    public final QuestGiver findGiver(int npcId) {
        for (int i = 0; i < GameState.givers.size(); i++) {
            QuestGiver giver = (QuestGiver) GameState.givers.elementAt(i);
            if (giver.npc.id == npcId) {
                return giver;
            }
        }
        return null;
    }

    /** The quest is no longer accepted: its giver loses the marker. */
    public final void removeQuest(int questId) {
        // Only the first accepted pair with this quest id is removed.
        for (int i = 0; i < GameState.accepted.size(); i++) {
            if (((int[]) GameState.accepted.elementAt(i))[0] == questId) {
                GameState.accepted.removeElementAt(i);
                return;
            }
        }
    }

    public final void playLevelUp() {
        effect = new DelayedAction((byte) 0);
    }

    public final void close() {
    }

    public final void onActiveChanged(boolean active) {
    }

    public final void onResult(DialogResult result, byte action) {
        if (result == null) {
            return;
        }
        // Any action other than 1 shows the server's last failure text.
        if (action != 1) {
            canvas.dialog = new MessageBox(canvas, Strings.get((byte) -1), (byte) 0);
            return;
        }
        switch (result.code) {
        case 2003:
            canvas.subScreen = new BuffScreen(canvas);
            break;
        case 3002:
            QuestGiver giver = findGiver(GameState.activeQuestId);
            // The accepted quest moves from the giver's list into GameState.accepted, which
            // switches the giver's marker to 1.
            giver.list.items.removeElement(GameState.selectedQuest);
            GameState.accepted.addElement(new int[] { GameState.selectedQuest.questId, giver.npc.id });
            canvas.dialog = new MessageBox(canvas, "QUEST ACCEPTED.", (byte) 0);
            // selectedQuest is cleared only after the lines above have read it.
            GameState.selectedQuest = null;
            break;
        }
    }
}
