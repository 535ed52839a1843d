/*
 * Describes one piece of media: file size, pixel size, rotation, path, selection state and, for
 * playback, owner id, a local flag, type and autoplay. It is Parcelable, so it can travel between
 * components. writeToParcel and the Parcel constructor read and write the ten fields in one fixed
 * order. getUrl and setUrl both work on path: setUrl stores the address as it is, and getUrl
 * passes it to an ImageUrlBuilder.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import app.locator.ServiceLocator;

import image.ImageUrlBuilder;

public class MediaItem implements Parcelable {

    public long size;
    public int width;
    public String path;
    public int height;
    public int rotation;
    public boolean selected;

    /**
     * Leaves every field at its default (zero, false or null); with path null, getUrl hands null
     * to the builder.
     */
    public MediaItem() {
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    public String getUrl() {
        // The builder is fetched from ServiceLocator on every call rather than kept in a field.
        ImageUrlBuilder uriHelper = ServiceLocator.getInstance(ImageUrlBuilder.class);
        return uriHelper.buildUrl(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor's reads exactly; a new field has to go at the
        // same position in both, or every later field is read from the wrong bytes.
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeString(this.path);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        // Booleans are sent as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeLong(this.userId);
        dest.writeByte((byte) (this.local ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeByte((byte) (this.autoPlay ? 1 : 0));
    }

    public int getWidth() {
        return width;
    }

    /**
     * Rebuilds an item by reading fields in the order writeToParcel wrote them.
     */
    public MediaItem(Parcel in) {
        this.size = in.readLong();
        this.width = in.readInt();
        this.path = in.readString();
        this.height = in.readInt();
        this.rotation = in.readInt();
        this.selected = in.readByte() != 0;
        this.userId = in.readLong();
        this.local = in.readByte() != 0;
        this.type = in.readInt();
        this.autoPlay = in.readByte() != 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR to build instances and arrays from a
     * Parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MediaItem[size];
        }
    };

    // For the video player: whose video it is, whether path is a local file, the media type (3 =
    // video) and whether playback starts at once. Parcelled after the fields above.
    public long userId;
    public boolean local;
    public int type;
    public boolean autoPlay;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The media's address (a URL or a local path); stored as the path, read back through getUrl. */
    public void setUrl(String url) {
        this.path = url;
    }
}
