/*
 * Chooses the local file path to use for a picked media item. When a source path exists, a
 * processed or plain path wins only if it is a recognised image type and both files can be
 * measured with it strictly smaller. Without a source path it takes the thumbnail path, then the
 * processed path, then the plain path, without checking the files.
 */
package app.media;

import android.text.TextUtils;

import picker.ImageItem;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

/**
 * 获取文件路径工具类
 */
public class MediaPathResolver {
    /**
     * 获取文件路径，有可用的更小文件时优先返回它
     */
    public static String resolveMediaPath(ImageItem mediaItem) {
        String sourcePath = mediaItem.getSourcePath();
        if (!TextUtils.isEmpty(sourcePath)) {
            String processedPath = mediaItem.getProcessedPath();
            // processedPath is preferred; the plain path is used only when processedPath is empty.
            String actualPath = TextUtils.isEmpty(processedPath) ? mediaItem.getPath() : processedPath;
            ImageUtils.ImageType fileType = ImageUtils.getImageType(actualPath);
            // An unknown image type, or a size of 0 or less for either file (such as a missing
            // file), falls back to sourcePath.
            if (fileType == ImageUtils.ImageType.TYPE_UNKNOWN) {
                return sourcePath;
            }

            long actualFileSize = FileUtils.getLength(actualPath);
            if (actualFileSize <= 0) {
                return sourcePath;
            }

            long originalFileSize = FileUtils.getLength(sourcePath);
            if (originalFileSize <= 0) {
                return sourcePath;
            }

            // Example: a processed file of 200 KB against a 1 MB original returns the processed
            // path. Equal sizes keep sourcePath.
            if (actualFileSize < originalFileSize) {
                return actualPath;
            }

            return sourcePath;
        }

        String thumbnailPath = mediaItem.getThumbnailPath();
        if (TextUtils.isEmpty(thumbnailPath)) {
            thumbnailPath = mediaItem.getProcessedPath();
            // Falls back from processed path to plain path; neither is checked on disk.
            return TextUtils.isEmpty(thumbnailPath) ? mediaItem.getPath() : thumbnailPath;
        }

        return thumbnailPath;
    }

    /** The same choice for a pick the selector answered with directly. */
    public static String resolveMediaPath(com.luck.picture.lib.entity.LocalMedia media) {
        // An ImageItem is used directly; any other LocalMedia is wrapped in a new ImageItem first.
        return resolveMediaPath(media instanceof ImageItem ? (ImageItem) media : new ImageItem(media));
    }
}
