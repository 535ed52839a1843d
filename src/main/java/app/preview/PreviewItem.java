/*
 * Parcelable picture entry for the preview library. The private constructor rebuilds an item by
 * reading fields in exactly the order writeToParcel writes them, and CREATOR gives the platform
 * access to that constructor. The rest are plain accessors, with url and bounds overriding
 * MediaInfo's getters.
 */
package app.preview;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture of a photo preview: its address, the screen rectangle of the thumbnail it opens
 * from, and its size in px.
 */
public class PreviewItem implements preview.MediaInfo {

    private String url;
    private Rect bounds;
    private int width;
    private int height;

    public PreviewItem() {
    }

    /**
     * The read order must match writeToParcel (url, bounds, width, height); any change to one side
     * has to be mirrored in the other, or later fields are misread.
     */
    protected PreviewItem(Parcel in) {
        url = in.readString();
        // Rect's class loader is passed so the nested parcelable can be recreated. A null bounds
        // written by writeParcelable reads back as null.
        bounds = in.readParcelable(Rect.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable looks this field up by the exact name CREATOR, so it must stay public, static and
     * named as is.
     */
    public static final Creator<PreviewItem> CREATOR = new Creator<PreviewItem>() {
        @Override
        public PreviewItem createFromParcel(Parcel in) {
            return new PreviewItem(in);
        }

        @Override
        public PreviewItem[] newArray(int size) {
            return new PreviewItem[size];
        }
    };

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Size in px; it stays 0 when never set.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
