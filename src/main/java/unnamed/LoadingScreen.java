/*
 * Shows a framed label with animated dots while a DialogResult transaction is outstanding. paint
 * cycles the dots every 500 ms and clears canvas.dialog once target is null. Back cancels, closes
 * and removes the transaction, except when its code is 4001, 4005 or 1010.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends FormScreen {
	public LoadingScreen(GameCanvas canvas, DialogResult target) {
        super(canvas);
        this.target = target;
        dotFrame = 0;
        lastFrameTime = System.currentTimeMillis();
	}
	
	private DialogResult target;
	
	/**
	 * Compares by reference, not by code.
	 */
	public final boolean isTarget(DialogResult r) {
		return target == r;
	}
	
	public final void paint(Graphics g) {
        Draw.drawFrame(g, ImageRes.cornerMenu, ImageRes.colorTable, 4405290, 28, 90, 120, 40);

        String msg = Strings.getLabel((byte) 3) + dots[dotFrame];
        Fonts.titleFont.drawString(g, msg, 48, (220 - Fonts.titleFont.height) / 2, Graphics.LEFT);

        // advance the dots animation every 500 ms
        if (System.currentTimeMillis() - lastFrameTime >= 500) {
            lastFrameTime = System.currentTimeMillis();
            // Frames cycle 0, 1, 2, 0 through the one-, two- and three-dot strings.
            if (this.dotFrame == 2)
                dotFrame = 0;
            else
                dotFrame++;
        }

        // target becomes null after a back-key cancel, so the next paint removes this dialog.
        if (target == null)
            this.canvas.dialog = null;
	}
	
	public final boolean handleKey(int key) {
	    if (target != null) {
            switch (target.code) {
                case 4001:
                case 4005:
                case 1010:
                    break;
                default:
                    if (Fonts.isBack(key)) {
            	        target.cancel();
                        target.close();
                        this.canvas.removeTransaction(target);
                        target = null;
                    }
            }
        }
		// Returns true for every key, including ignored ones.
		return true;
	}

    public final void onResult(DialogResult result, byte action) {}

    public final boolean isPersistent() { return false; }

    public String[] dots = new String[]{".", "..", "..."};

    private byte dotFrame;
    private long lastFrameTime;
}
