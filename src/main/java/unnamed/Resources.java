package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Images that ImageRes does not load in its own list: the map background.
 */
public final class Resources {
    public static void initResources() throws IOException {
        ImageRes.mapBackground = Image.createImage("/img/game/map.png");
    }
}
