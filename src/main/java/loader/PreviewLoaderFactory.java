package loader;

import preview.PreviewConfig;

/**
 * The image preview's loader under the name the feedback screen uses; it is PreviewConfig's.
 */
public final class PreviewLoaderFactory {

    private PreviewLoaderFactory() {
    }

    public static loader.ImageLoader getLoader() {
        return PreviewConfig.getDefault();
    }
}
