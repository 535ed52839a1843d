package media;

import android.os.Parcel;
import android.os.Parcelable;

import app.locator.ServiceLocator;

import url.UrlHelper;

/**
 * A media entry passed between screens as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
public class MediaItem implements Parcelable {

    public long size;
    public int width;
    public String path;
    public int height;
    public int rotation;
    public boolean selected;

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
        return 0;
    }

    /**
     * Resolves the stored path through UrlHelper at call time. The path field itself stays as
     * given.
     */
    public String getUrl() {
        UrlHelper uriHelper = ServiceLocator.getInstance(UrlHelper.class);
        return uriHelper.getFullUrl(path);
    }

    /**
     * The order is size, width, path, height, rotation, selected. Changing it here but not in the
     * constructor misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeString(this.path);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
        // The boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    public int getWidth() {
        return width;
    }

    public MediaItem(Parcel in) {
        this.size = in.readLong();
        this.width = in.readInt();
        // Reads back null if path was null when written.
        this.path = in.readString();
        this.height = in.readInt();
        this.rotation = in.readInt();
        // Any nonzero byte reads as selected.
        this.selected = in.readByte() != 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
