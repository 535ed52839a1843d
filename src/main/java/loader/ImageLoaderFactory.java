package loader;

import preview.PreviewConfig;

/**
 * The picture loader the image preview uses, as the report screen asks for it; the same loader as
 * preview.PreviewConfig.getDefault().
 */
public final class ImageLoaderFactory {

    private ImageLoaderFactory() {
    }

    public static ImageLoader create() {
        return PreviewConfig.getDefault();
    }
}
