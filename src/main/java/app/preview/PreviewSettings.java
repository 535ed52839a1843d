package app.preview;

import loader.ImageLoader;
import preview.PreviewConfig;

/**
 * The picture loader the preview screens use, under the name the greeting settings call; the same
 * loader as preview.PreviewConfig.getDefault().
 */
public final class PreviewSettings {

    private PreviewSettings() {
    }

    public static ImageLoader getDefault() {
        return PreviewConfig.getDefault();
    }
}
