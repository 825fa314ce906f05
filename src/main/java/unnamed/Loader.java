package unnamed;

/**
 * Progress of the loading phase, drawn by the canvas as a bar.
 */
public final class Loader {
    public static int progress = 0;
    public static byte stage = 0;

    public static void setProgress(int value, byte newStage) {
        progress = value;
        stage = newStage;
    }
}
