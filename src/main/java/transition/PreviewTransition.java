package transition;

import loader.ImageLoader;
import preview.PreviewConfig;

/**
 * The preview loader under the name the moment detail screen uses; it is PreviewConfig's.
 */
public final class PreviewTransition {

    private PreviewTransition() {
    }

    public static ImageLoader getDefault() {
        return PreviewConfig.getDefault();
    }
}
