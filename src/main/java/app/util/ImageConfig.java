package app.util;

import app.media.ImageLoader;

/**
 * Image settings shared by the chat screens.
 */
public final class ImageConfig {

    private ImageConfig() {
    }

    /** The app's placeholder picture (set when ImageLoader is initialised), shown as chat background. */
    public static int getPlaceholder() {
        return ImageLoader.getInstance().defaultPlaceholder;
    }
}
