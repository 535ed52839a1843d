/*
 * Holds one album media item as the preview uses it: its URLs, on-screen bounds, like count and
 * flags. Gson fills the public fields from the app API, and writeToParcel together with the Parcel
 * constructor carries every field across a Parcel.
 */
package album;

import android.graphics.Rect;
import android.os.Parcel;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class AlbumPreviewInfo implements preview.MediaInfo {
    public int type;
    public String url;
    /**
     * Screen rectangle of the item; it travels through the parcel as a nested Parcelable.
     */
    public Rect bounds;
    public boolean local;
    public boolean previewable;
    public int mediaType;
    public int likeNum;
    public String previewUrl;
    public boolean liked;
    public boolean checked;
    public String videoUrl;
    public long id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean getPreviewable() {
        return previewable;
    }

    public void setPreviewable(boolean previewable) {
        this.previewable = previewable;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * There is no setter, so previewUrl is set only through the public field, by Gson or from the
     * parcel.
     */
    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * isLiked and getLiked both read the same field.
     */
    public boolean isLiked() {
        return liked;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public AlbumPreviewInfo() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected AlbumPreviewInfo(Parcel in) {
        // A Parcel holds no field names, so reads must follow writeToParcel's order and types
        // exactly. Adding a field on one side only shifts every later read.
        type = in.readInt();
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads back as true.
        local = in.readByte() != 0;
        previewable = in.readByte() != 0;
        mediaType = in.readInt();
        likeNum = in.readInt();
        previewUrl = in.readString();
        liked = in.readByte() != 0;
        checked = in.readByte() != 0;
        videoUrl = in.readString();
        id = in.readLong();
    }

    /**
     * Rebuilds instances from a Parcel; newArray gives a typed array of the requested size.
     */
    public static final Creator<AlbumPreviewInfo> CREATOR = new Creator<AlbumPreviewInfo>() {
        @Override
        public AlbumPreviewInfo createFromParcel(Parcel in) {
            return new AlbumPreviewInfo(in);
        }

        @Override
        public AlbumPreviewInfo[] newArray(int size) {
            return new AlbumPreviewInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        // The caller's flags are passed on to the nested Rect.
        dest.writeParcelable(bounds, flags);
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeByte((byte) (previewable ? 1 : 0));
        dest.writeInt(mediaType);
        dest.writeInt(likeNum);
        dest.writeString(previewUrl);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(videoUrl);
        dest.writeLong(id);
    }
}
