/*
 * Holds one pending effect id and replays it through Effects each call until play succeeds,
 * passing the failed-attempt count to prepare; -1 means nothing is pending.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DelayedAction {
	private int retryCount = 0;
	private byte pendingOp = -1;
	
	public DelayedAction(byte op){
		this.pendingOp = op;
	}

	public final boolean runPending(Graphics g, int targetX, int targetY) {
		if (this.pendingOp == -1) return true;
		
		Effects.prepare(-1, this.pendingOp, this.retryCount);
		boolean played = Effects.play(g, -1, -targetX, -targetY);
		if (!played) {
			this.retryCount++;
		} else {
			this.retryCount = 0;
			this.pendingOp = -1;
		}
		
		// Restores the full 176x220 clip after play.
		g.setClip(0, 0, 176, 220);
		
		return played;
	}
}
