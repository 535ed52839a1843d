package app.model3;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Plain holder: fields are public and the accessors add no checks, so a field written directly is
 * what the getters return.
 */
public class UserProfile {
    public long userId;
    public long timestamp;
    //钱
    public double balance;
    //用户
    public TUser user;


    /**
     * Only read through getName or the field itself; there is no setter for it.
     */
    public String name;
    public TUser friend;
    public int level;
    public String avatar;
    /**
     * Only written through setRemark or the field itself; there is no getter for it.
     */
    public String remark;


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
}
