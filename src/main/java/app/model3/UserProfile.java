/*
 * Plain mutable data holder for a user's profile and, in rank lists, one ranked entry. Every field
 * is public and most have a matching getter and setter, so callers can go through either. Nothing
 * is checked or copied: TUser references are stored as given and may be null, and numeric fields
 * stay zero until set.
 */
package app.model3;

import com.evdarex.datacenter.db.entity.TUser;

public class UserProfile {
    /**
     * The user's numeric id; it is 0 until set, because the no-arg constructor assigns nothing.
     */
    public long userId;
    /**
     * A long timestamp whose unit and epoch this class does not fix; it only stores the value it
     * is given.
     */
    public long timestamp;
    //钱
    public double balance;
    //用户
    public TUser user;


    /**
     * name has a getter but no setter, and remark has a setter but no getter; both fields are
     * public, so the missing side can only be reached through the field itself.
     */
    public String name;
    public TUser friend;
    public int level;
    public String avatar;
    public String remark;


    /**
     * Leaves every field at its Java default: null for references and strings, 0 for numbers.
     */
    public UserProfile() {
    }

    public String getName() {
        return name;
    }

    public long getUserId() {
        return userId;
    }

    public double getBalance() {
        return balance;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TUser getFriend() {
        return friend;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    public TUser getUser() {
        return user;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFriend(TUser friend) {
        this.friend = friend;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    /**
     * Rank lists: the entry's place (1-based), the other user of an intimacy pair (the female
     * side), the chat number shown, the voice intro, the list value and the pair's intimacy.
     */
    public int rankNum;
    public TUser femaleUser;
    public String chatNo;
    public String voiceUrl;
    /**
     * Length of the voice intro, held as a long; the class sets no unit or range for it.
     */
    public long voiceDuration;
    public long rankValue;
    public long intimacy;
    public String iconUrl;

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public TUser getFemaleUser() {
        return femaleUser;
    }

    public void setFemaleUser(TUser femaleUser) {
        this.femaleUser = femaleUser;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public long getRankValue() {
        return rankValue;
    }

    public void setRankValue(long rankValue) {
        this.rankValue = rankValue;
    }

    public long getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(long intimacy) {
        this.intimacy = intimacy;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
