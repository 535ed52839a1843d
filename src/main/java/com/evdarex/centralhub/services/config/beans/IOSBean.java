/*
 * Holds an iOS app version record (code, name, must flag, download URL and content text) and
 * passes it through a Parcel. writeToParcel writes the fields, and the private Parcel constructor
 * reads them in the same order: int, string, byte, string, string.
 */
package com.evdarex.centralhub.services.config.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class IOSBean implements Parcelable {
    private int versionCode;
    private String versionName;
    private boolean must;
    private String downloadUrl;
    private String content;
    public IOSBean() {

    }

    /**
     * Parcel reads are positional, so any added field has to sit at the same position here and in
     * writeToParcel.
     */
    private IOSBean(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        // Only a byte of 1 reads as true.
        must = in.readByte() == 1;
        downloadUrl = in.readString();
        content = in.readString();
    }



    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getMust() {
        return must;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public static final Creator<IOSBean> CREATOR = new Creator<IOSBean>() {

        @Override
        public IOSBean createFromParcel(Parcel in) {
            return new IOSBean(in);
        }

        @Override
        public IOSBean[] newArray(int size) {
            return new IOSBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        // The boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (must ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(content);
    }
}
