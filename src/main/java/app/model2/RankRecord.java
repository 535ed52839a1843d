/*
 * Mutable row of a ranking list: a user id, avatar URL, nickname and amount, plus a selected flag
 * for list UI state.
 */
package app.model2;

public class RankRecord {
    private boolean selected;
    private long userId;
    private String avatarUrl;
    private String nickname;
    /**
     * A double that stays 0.0 until setAmount is called.
     */
    private double amount;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public double getAmount() {
        return amount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the given value in userId. No getter for userId is declared in this class.
     */
    public void setById(long userId) {
        this.userId = userId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
