package com.evdarex.sliao.util;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.net.URLConnection;

import app.media.MediaPathResolver;
import app.model.FamilyCoverImage;
import picker.ImageItem;
import upload.UploadFile;
import upload.UploadImage;

/**
 * Turns media picked with the picture selector (picker.ImageItem) into what the upload calls take:
 * the local file path (the smaller processed file when there is one, MediaPathResolver), an
 * UploadFile/UploadImage of it, or a FamilyCoverImage with the picture's size. Also reads the pixel
 * size of a local image or video file.
 */
public final class ImageUtils {
    /** UploadImage media types. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private ImageUtils() {
    }

    /** The local file to upload for {@code item}. */
    public static String getPath(ImageItem item) {
        return item == null ? null : MediaPathResolver.resolveMediaPath(item);
    }

    public static String getImagePath(ImageItem item) {
        return getPath(item);
    }

    public static UploadFile toUploadFile(ImageItem item) {
        return new UploadFile(getPath(item));
    }

    public static UploadImage toUploadImage(ImageItem item) {
        String path = getPath(item);
        return new UploadImage(path, isVideo(path) ? TYPE_VIDEO : TYPE_IMAGE);
    }

    public static UploadImage toUploadItem(ImageItem item) {
        return toUploadImage(item);
    }

    /** A family cover from the picked picture, with the picture's pixel size. */
    public static FamilyCoverImage toCoverImage(ImageItem item) {
        String path = getPath(item);
        int[] size = getSize(path);
        return new FamilyCoverImage(path, size[0], size[1]);
    }

    public static FamilyCoverImage convert(ImageItem item) {
        return toCoverImage(item);
    }

    /**
     * {width, height} in pixels of the image or video at {@code path}; {0, 0} when it cannot be
     * read. A video's size is that of its frames as stored (rotation not applied).
     */
    public static int[] getSize(String path) {
        int[] size = new int[]{0, 0};
        if (TextUtils.isEmpty(path)) {
            return size;
        }
        if (isVideo(path)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                size[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                size[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                return size;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing left to free
                }
            }
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = Math.max(0, options.outWidth);
        size[1] = Math.max(0, options.outHeight);
        return size;
    }

    private static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        if (type == null) {
            String lower = path.toLowerCase();
            return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".webm");
        }
        return type.startsWith("video/");
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
