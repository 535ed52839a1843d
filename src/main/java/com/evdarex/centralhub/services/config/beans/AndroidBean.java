/*
 * Holds an Android app version record (code, name, a must flag, download URL, content text and a
 * market flag) and moves it through a Parcel. The private Parcel constructor, reached through
 * CREATOR, reads the fields in the same order writeToParcel writes them: int, string, byte,
 * string, string, byte.
 */
package com.evdarex.centralhub.services.config.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AndroidBean implements Parcelable {

    private int versionCode;
    private String versionName;
    private boolean must;
    private String downloadUrl;
    private String content;
    /**
     * Nullable Boolean, but the parcel keeps only one byte for it, so a null market comes back as
     * false after a round trip.
     */
    private Boolean market;
    public AndroidBean() {

    }

    /**
     * Parcel reads are positional, so this order must match writeToParcel exactly; one mismatch
     * shifts every later field.
     */
    private AndroidBean(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        // Only a byte of 1 reads as true; any other byte reads as false.
        must = in.readByte() == 1;
        downloadUrl = in.readString();
        content = in.readString();
        market = in.readByte() == 1;
    }


    public Boolean getMarket() {
        return market;
    }

    public void setMarket(Boolean market) {
        this.market = market;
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

    public static final Creator<AndroidBean> CREATOR = new Creator<AndroidBean>() {

        @Override
        public AndroidBean createFromParcel(Parcel in) {
            return new AndroidBean(in);
        }

        @Override
        public AndroidBean[] newArray(int size) {
            return new AndroidBean[size];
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
        dest.writeByte((byte) (must ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(content);
        // The null check comes first so that a null market is written as 0 instead of throwing
        // during unboxing.
        dest.writeByte((byte) (market != null && market ? 1 : 0));

    }
}
