/*
 * Carries a user profile in two forms: Gson turns it into the JSON of a t_user row, and Parcelable
 * moves it between screens. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them; changing one side alone shifts every field after it. Boxed fields can
 * stay null through both paths.
 */
package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A user's profile as cached in the local database (table t_user) and passed between screens.
 * Gender: 0 female, 1 male. Birthday in epoch milliseconds.
 */
public class TUser implements Parcelable {

    /**
     * This is the key of the t_user row; newInstance sets only this field.
     */
    private long userId;
    private String nickName;
    private String portrait;
    private int gender;
    /**
     * Boxed, so an age that was never set stays null instead of 0, in JSON and in the parcel
     * alike; birthday works the same way.
     */
    private Integer age;
    private Long birthday;
    private int level;
    private int charmLvl;
    private String chatNo;
    private String sign;
    private String job;
    private boolean isCertified;
    private boolean isRealPerson;
    private boolean vip;
    /**
     * null is kept apart from false through both JSON and the parcel.
     */
    private Boolean isShowMyLevel;
    private Boolean showMedal;
    private boolean isCharged;

    public TUser() {
    }

    protected TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        // readValue pairs with writeValue, which records a type tag along with the value, so a
        // null age comes back as null.
        age = (Integer) in.readValue(Integer.class.getClassLoader());
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        level = in.readInt();
        charmLvl = in.readInt();
        chatNo = in.readString();
        sign = in.readString();
        job = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isCertified = in.readByte() != 0;
        isRealPerson = in.readByte() != 0;
        vip = in.readByte() != 0;
        isShowMyLevel = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showMedal = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCharged = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeValue(age);
        dest.writeValue(birthday);
        dest.writeInt(level);
        dest.writeInt(charmLvl);
        dest.writeString(chatNo);
        dest.writeString(sign);
        dest.writeString(job);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeValue(isShowMyLevel);
        dest.writeValue(showMedal);
        dest.writeByte((byte) (isCharged ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags to report.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild a TUser from a parcel.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };

    /** A user known only by id, until the profile is loaded. */
    public static TUser newInstance(long userId) {
        TUser user = new TUser();
        // Every other field keeps its default, so nickName is null and getShowName falls back to
        // the id.
        user.userId = userId;
        return user;
    }

    /** The name to show: the nickname, or the user id while none is set. */
    public String getShowName() {
        // For example, userId 42 with a null or empty nickname shows "42", and with nickname
        // "Moon" it shows "Moon".
        return TextUtils.isEmpty(nickName) ? String.valueOf(userId) : nickName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Returns null when the flag was never set, so a caller that unboxes it to boolean must check
     * for null first.
     */
    public Boolean getIsShowMyLevel() {
        return isShowMyLevel;
    }

    public void setIsShowMyLevel(Boolean isShowMyLevel) {
        this.isShowMyLevel = isShowMyLevel;
    }

    public Boolean getShowMedal() {
        return showMedal;
    }

    public void setShowMedal(Boolean showMedal) {
        this.showMedal = showMedal;
    }

    /** Whether the user has paid (recharged) at least once. */
    public boolean getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }
}
