package preview;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One entry of an image preview list (the preview library's item: address, thumbnail bounds,
 * Parcelable) as the app's preview screens read it, with the hint text a page may show over the
 * image. Album previews (album.AlbumPreviewInfo) are such entries.
 */
public interface MediaInfo extends IThumbViewInfo {
    /** Text shown over the image while it is previewed; null when the entry has none. */
    default String getHint() {
        return null;
    }
}
