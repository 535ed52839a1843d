package app.model;

import upload.UploadImage;

/**
 * A picked local image with its pixel size, uploaded as a cover or post image.
 */
public class FamilyCoverImage extends UploadImage {
    private final int width;
    private final int height;

    public FamilyCoverImage(String path, int width, int height) {
        super(path, 1);
        this.width = width;
        this.height = height;
    }

    /** Where the image is shown from before and while it uploads: its local path. */
    public String getUrl() {
        return getPath();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
