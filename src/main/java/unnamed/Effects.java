package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frame animations drawn from the mar image. The data file ImageRes.getMarDataPath names is:
 * byte animCount; per animation: byte frameCount; per frame: short srcX, srcY, w, h, dx, dy
 * (the region of the image, and where its top-left lands from the animation's anchor). The op is
 * the animation's index; 0 is the level-up effect. The file is read once.
 */
public final class Effects {
    /** [op][frame] = { srcX, srcY, w, h, dx, dy }; null until read. */
    private static short[][][] anims;
    private static byte currentOp = -1;
    private static int currentFrame = 0;

    /**
     * Picks the frame the next play draws. Layer -1 is the effect layer over the world, the only
     * one there is.
     */
    public static final void prepare(int layer, byte op, int frame) {
        currentOp = op;
        currentFrame = frame < 0 ? 0 : frame;
    }

    /**
     * Draws the prepared frame with the anchor at (-x, -y): x and y are the view offset, as
     * DelayedAction passes them. Returns true when this was the last frame, or when the op has
     * no animation.
     */
    public static final boolean play(Graphics g, int layer, int x, int y) {
        short[][][] all = load();
        if (currentOp < 0 || currentOp >= all.length) {
            return true;
        }
        short[][] frames = all[currentOp];
        if (currentFrame >= frames.length) {
            return true;
        }
        short[] f = frames[currentFrame];
        Image img = ImageRes.loadMarImage(Effects.class, currentOp);
        if (img != null) {
            g.drawRegion(img, f[0], f[1], f[2], f[3], Sprite.TRANS_NONE, f[4] - x, f[5] - y, Graphics.TOP | Graphics.LEFT);
        }
        return currentFrame >= frames.length - 1;
    }

    /** Reads the file on first use. A failed read leaves no animations and is not retried. */
    private static short[][][] load() {
        if (anims != null) {
            return anims;
        }
        DataInputStream in = null;
        try {
            InputStream stream = Effects.class.getResourceAsStream(ImageRes.getMarDataPath((byte) 0));
            if (stream == null) {
                throw new IOException("no " + ImageRes.getMarDataPath((byte) 0));
            }
            in = new DataInputStream(stream);
            short[][][] read = new short[in.readUnsignedByte()][][];
            for (int a = 0; a < read.length; a++) {
                read[a] = new short[in.readUnsignedByte()][6];
                for (int f = 0; f < read[a].length; f++) {
                    for (int i = 0; i < 6; i++) {
                        read[a][f][i] = in.readShort();
                    }
                }
            }
            anims = read;
        } catch (IOException e) {
            e.printStackTrace();
            anims = new short[0][][];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return anims;
    }
}
