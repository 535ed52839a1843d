package preview;

import loader.ImageLoader;

/**
 * The preview loader under the names the chat and publishing screens use; it is PreviewConfig's.
 */
public final class PreviewStyle {

    private PreviewStyle() {
    }

    public static ImageLoader defaultStyle() {
        return PreviewConfig.getDefault();
    }

    public static ImageLoader defaultIndicator() {
        return PreviewConfig.getDefault();
    }
}
