/*
 * Holds a captcha image URL and its numeric id. It implements Parcelable so the pair can pass
 * between Android components, written and read as url first, then id.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CaptchaBean implements Parcelable {
    public String captchaUrl;
    public long captchaId;

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public long getCaptchaId() {
        return captchaId;
    }

    /**
     * Fields stay null and 0 until they are set.
     */
    public CaptchaBean() {
    }

    /**
     * Must read in the same order writeToParcel writes. A url written as null comes back as null.
     */
    protected CaptchaBean(Parcel in) {
        captchaUrl = in.readString();
        captchaId = in.readLong();
    }

    public static final Creator<CaptchaBean> CREATOR = new Creator<CaptchaBean>() {
        @Override
        public CaptchaBean createFromParcel(Parcel in) {
            return new CaptchaBean(in);
        }

        @Override
        public CaptchaBean[] newArray(int size) {
            return new CaptchaBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(captchaUrl);
        dest.writeLong(captchaId);
    }
}
