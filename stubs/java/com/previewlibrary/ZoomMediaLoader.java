package com.previewlibrary;

import loader.ImageLoader;

/**
 * Stand-in for the preview library's ZoomMediaLoader (not served): holds the image loader the
 * preview pages use; GPreviewBuilder.start sets it.
 */
public final class ZoomMediaLoader {
    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();
    private ImageLoader loader;

    private ZoomMediaLoader() {
    }

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    public ImageLoader getLoader() {
        return loader;
    }
}
