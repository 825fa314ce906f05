package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen displaying an NPC's greeting message in a dialog box.
 * Pressing OK closes the screen and cleans up NPC resources.
 */
public final class NpcTalkScreen extends BaseScreen
{
    /** Top Y coordinate of the text content area. */
    private int textTop;

    /** Bottom Y coordinate of the text content area. */
    private int textBottom;

    /** Width of the dialog box. */
    private int dialogWidth;

    /** Height of the dialog box. */
    private int dialogHeight;

    /** Line height for text rendering. */
    private int lineHeight;

    /** The NPC being talked to. */
    private Npc npc;

    /** Scroll bar for long greeting text. */
    private ScrollBar scrollBar;

    /** Total text height of the wrapped greeting. */
    private int textHeight;

    /** The greeting as measured and drawn. */
    private String greeting;

    /**
     * Constructs the NPC talk screen, setting up the dialog layout.
     * @param canvas The game canvas.
     */
    public NpcTalkScreen(GameCanvas canvas)
    {
        super(canvas);

        dialogHeight = 120;

        // Clamped to 166, so the dialog is always 166 px wide, with its height staying at 120.
        dialogWidth = 180;
        if (dialogWidth > 166) {
            dialogWidth = 166;
        }

        npc = GameState.targetNpc;
        lineHeight = Fonts.yellowFont.height + Fonts.yellowFont.spacing;
        // The text area starts below the panel top, the colorTable-length offset, 2 px and the
        // name line. For example, (220 - 120) / 2 = 50 before those offsets.
        textTop = ((220 - dialogHeight) / 2) + ImageRes.colorTable.length + 2 + (Fonts.smallFont.height + Fonts.smallFont.spacing);
        // For example, (220 + 120) / 2 = 170, less the same offset and 2 px.
        textBottom = ((220 + dialogHeight) / 2) - ImageRes.colorTable.length - 2;

        // Height is measured on the greeting wrapped to dialogWidth - 20 (146 px), falling back to
        // a default text when the greeting is empty.
        greeting = StringUtil.orDefault(npc.greeting, "What can I do for you?");
        textHeight = Fonts.whiteFont.wrap(greeting, dialogWidth - 20).length * lineHeight;

        // A scroll bar exists only when the text is taller than the area. paint and handleKey both
        // allow it to be null.
        if (textHeight > textBottom - textTop) {
            scrollBar = new ScrollBar(
                lineHeight,
                textHeight / lineHeight,
                (textBottom - textTop) / lineHeight);
        }
    }

    /**
     * Renders the NPC dialog box with name, greeting text, and OK soft key.
     * @param graphics The graphics context.
     */
    public final void paint(Graphics graphics)
    {
        // Text starts 8 px inside the panel. For example, (176 - 166) / 2 + 8 = 13.
        int x = 8 + ((176 - dialogWidth) / 2);
        int y = (220 - dialogHeight) / 2;
        y += ImageRes.colorTable.length + 2;

        Draw.drawFrame(graphics, ImageRes.cornerMenu, ImageRes.colorTable, 0x43382A,
            (176 - dialogWidth) / 2,
            (220 - dialogHeight) / 2,
            dialogWidth,
            dialogHeight);

        Fonts.smallFont.drawString(graphics, npc.name, x, y, Graphics.LEFT);
        y += Fonts.smallFont.height + Fonts.smallFont.spacing;

        int scrollOffset = 0;
        if (scrollBar != null) {
            scrollOffset = scrollBar.getOffset();
        }
        Fonts.whiteFont.drawClipped(graphics, greeting, x, y + scrollOffset,
            textTop, dialogWidth - 20, textBottom - textTop, Graphics.LEFT);

        canvas.drawSoftKeys(graphics, "OK", null, true);

        if (scrollBar != null) {
            // Placed at the panel's right edge, inset by 4 px and the scroll image height.
            scrollBar.draw(graphics,
                ((176 + dialogWidth) / 2) - 4 - ImageRes.scrollImage.getHeight(),
                textTop);
        }
    }

    /**
     * Handles key presses: OK closes, UP/DOWN scrolls greeting text.
     * @param keyCode The pressed key.
     */
    public final void handleKey(int keyCode)
    {
        // Select is the only way to close. No back key is handled here.
        if (Fonts.isFire(keyCode, false))
        {
            close();
            return;
        }

        if (Fonts.isUp(keyCode, false))
        {
            if (scrollBar != null) {
                scrollBar.up();
            }
        }
        else if (Fonts.isDown(keyCode, false))
        {
            if (scrollBar != null) {
                scrollBar.down();
            }
        }
    }

    /**
     * Key release is not used on this screen.
     * @param keyCode The released key.
     */
    public final void onKeyReleased(int keyCode)
    {
    }

    /**
     * No-op: NPC talk does not handle selection changes.
     * @param index New selection index.
     */
    public final void onSelectionChanged(byte index)
    {
    }

    /**
     * Closes the screen and cleans up NPC and scroll bar references.
     */
    public final void close()
    {
        canvas.subScreen = null;
        scrollBar = null;
        npc = null;
        // Closing the talk also closes the underlying screen and clears it.
        if (canvas.screen != null) {
            canvas.screen.close();
        }
        canvas.screen = null;
    }

    /**
     * No-op: this screen asks no yes/no question.
     * @param active the answer, true for OK.
     */
    public final void onActiveChanged(boolean active)
    {
    }

    /**
     * No-op: <code>NpcTalkScreen</code> has no dialog events.
     * @param dialogResult The confirmation dialog result.
     * @param action The sub-action code.
     */
    public final void onResult(DialogResult dialogResult, byte action)
    {
    }
}
