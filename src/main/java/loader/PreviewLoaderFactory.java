package loader;

import preview.PreviewConfig;

/**
 * The picture loader the image preview uses, as the feedback screen asks for it; the same loader as
 * preview.PreviewConfig.getDefault().
 */
public final class PreviewLoaderFactory {

    private PreviewLoaderFactory() {
    }

    public static ImageLoader getLoader() {
        return PreviewConfig.getDefault();
    }
}
