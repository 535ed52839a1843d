/*
 * Mutable holder of a user's asset figures: id, level, rate, nickname, avatar URL, total, a
 * nullable balance, a remark and a discount value.
 */
package app.model2;

public class UserAssetInfo {
    private long userId;
    private int level;
    private double rate;
    private String nickname;
    private String avatarUrl;
    private long total;
    /**
     * A boxed Double, so balance is null until it is set. Code that unboxes getBalance into a
     * double must check for null first.
     */
    private Double balance;
    //  备注
    private String remark;

    public String getAvatarUrl() {
        return avatarUrl;
    }
    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTotal() {
        return total;
    }

    public Double getBalance() {
        return balance;
    }

    public double getRate() {
        return rate;
    }

    public int getLevel() {
        return level;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * Overload choice: an int argument selects setBalance(int), while a Double or a null literal
     * selects this method.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The backpack count of a gift entry (kept in balance). */
    public void setBalance(int count) {
        // Widens the count to double and boxes it, replacing any earlier balance. For example, a
        // count of 5 is stored as 5.0.
        this.balance = (double) count;
    }

    /** The discounted price of a shop gift for a certified woman (0 when there is none). */
    private long discountRate;

    public long getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(long discountRate) {
        this.discountRate = discountRate;
    }
}
