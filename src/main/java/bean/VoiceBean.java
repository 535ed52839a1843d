package bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A recorded voice clip handed back from the recording screen to the moment editor (as the
 * "return_data" extra): the file's name and path, its size in bytes and its length in ms.
 */
public class VoiceBean implements Parcelable {
    public String name;
    public String path;
    public long size;
    public long duration;

    public VoiceBean() {
    }

    protected VoiceBean(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        duration = in.readLong();
    }

    public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel in) {
            return new VoiceBean(in);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            return new VoiceBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Size in bytes; when none was set, the size of the file at path. */
    public long getSize() {
        if (size <= 0 && path != null) {
            return new File(path).length();
        }
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(getSize());
        dest.writeLong(duration);
    }
}
