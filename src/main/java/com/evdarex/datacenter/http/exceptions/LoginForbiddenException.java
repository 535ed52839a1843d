/*
 * Carries a refused login as an ApiException with the fixed code 403, plus a Data payload. Data is
 * Parcelable, so it can go into an Android Intent or Bundle.
 */
package com.evdarex.datacenter.http.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

import app.error.ApiException;

/**
 * A login refused because the account is banned. Data says which account, why and until when;
 * the login screen shows it.
 */
public class LoginForbiddenException extends ApiException {
    /** Reply code of a refused login. */
    public static final int CODE = 403;

    private final Data data;

    /**
     * The code passed to ApiException is always CODE; data is kept as given, null included.
     */
    public LoginForbiddenException(String msg, Data data) {
        super(CODE, msg);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private long userId;
        private String reason;
        /** End of the ban in epoch milliseconds; 0 means no end. */
        private long endTime;

        /**
         * Leaves userId at 0, reason null and endTime 0, which the field comment defines as a ban
         * with no end.
         */
        public Data() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: long, string, long. A Parcel has no
         * field names, so reordering one side without the other misreads every later field.
         */
        protected Data(Parcel in) {
            userId = in.readLong();
            reason = in.readString();
            endTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(userId);
            dest.writeString(reason);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            // 0 means the parcel content holds no file descriptors or other special objects.
            return 0;
        }

        /**
         * Android's Parcel machinery uses this static CREATOR to rebuild Data. newArray only
         * allocates, so its slots start as null.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
