package loader;

import preview.PreviewConfig;

/**
 * The image preview's loader under the name the report screen uses; it is PreviewConfig's.
 */
public final class ImageLoaderFactory {

    private ImageLoaderFactory() {
    }

    public static loader.ImageLoader create() {
        return PreviewConfig.getDefault();
    }
}
