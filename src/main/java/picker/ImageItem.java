package picker;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picture or video picked with the picture selector, as the screens that upload picks hold it.
 * It is the selector's LocalMedia with the three files the upload chooses between
 * (app.media.MediaPathResolver): the source file the user picked, the processed (compressed) copy
 * and, for a cropped pick, the cropped picture.
 */
public class ImageItem extends LocalMedia {

    public ImageItem() {
    }

    /** A copy of what the selector answered. */
    public ImageItem(LocalMedia media) {
        setId(media.getId());
        setPath(media.getPath());
        setRealPath(media.getRealPath());
        setAndroidQToPath(media.getAndroidQToPath());
        setOriginalPath(media.getOriginalPath());
        setOriginal(media.isOriginal());
        setCompressPath(media.getCompressPath());
        setCompressed(media.isCompressed());
        setCutPath(media.getCutPath());
        setCut(media.isCut());
        setMimeType(media.getMimeType());
        setChooseModel(media.getChooseModel());
        setWidth(media.getWidth());
        setHeight(media.getHeight());
        setSize(media.getSize());
        setDuration(media.getDuration());
        setFileName(media.getFileName());
        setOrientation(media.getOrientation());
    }

    /**
     * The file the user picked (the app's own copy on Android 10+, else the real path); none for a
     * cropped pick, whose source is no longer the chosen picture.
     */
    public String getSourcePath() {
        if (isCut()) {
            return null;
        }
        return !TextUtils.isEmpty(getAndroidQToPath()) ? getAndroidQToPath() : getRealPath();
    }

    /** The compressed copy, when the selector made one. */
    public String getProcessedPath() {
        return isCompressed() ? getCompressPath() : null;
    }

    /** The cropped picture of a cropped pick that was not compressed afterwards. */
    public String getThumbnailPath() {
        return isCut() && !isCompressed() ? getCutPath() : null;
    }

    // ---- What the report/feedback screens ask of a pick (added for their callers).

    /** The address of this picture once uploaded (set by the screen after the upload); null before. */
    private String remoteUrl;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /** Uploaded already: it has a remote address. */
    public boolean isUploaded() {
        return !TextUtils.isEmpty(remoteUrl);
    }

    /** The same as isUploaded (the item stands for a picture on the server). */
    public boolean isRemote() {
        return isUploaded();
    }

    /** The remote address of an uploaded picture. */
    public String getOriginalUrl() {
        return remoteUrl;
    }

    /** A cropped pick. */
    public boolean isCropped() {
        return isCut();
    }

    public String getCroppedPath() {
        return getCutPath();
    }

    /** The local file that stands for the pick: compressed copy, else cropped picture, else the picked file. */
    public String getLocalPath() {
        if (!TextUtils.isEmpty(getProcessedPath())) {
            return getProcessedPath();
        }
        if (isCut() && !TextUtils.isEmpty(getCutPath())) {
            return getCutPath();
        }
        String source = getSourcePath();
        return TextUtils.isEmpty(source) ? getPath() : source;
    }

    public boolean hasLocalPath() {
        return !TextUtils.isEmpty(getLocalPath());
    }

    /** The picked file's name. */
    public String getName() {
        return getFileName();
    }

    /** The upload media type: 2 for a video, else 1 (picture). */
    public int getType() {
        String mime = getMimeType();
        return mime != null && mime.startsWith("video") ? 2 : 1;
    }
}
