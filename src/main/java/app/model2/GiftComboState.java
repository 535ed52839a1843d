/*
 * Tracks one running gift combo from a sender to a receiver for a single gift. The identity fields
 * are fixed at construction and joined into key. The combo count, level, last update time, hit
 * count and finished flag change as the combo goes on. addCombo is the only method that changes
 * comboCount, and it pushes each new total into a MutableLiveData for observers. clone makes a
 * snapshot with its own LiveData.
 */
package app.model2;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.Objects;

public class GiftComboState implements Cloneable{
    private final String key;
    private final long startTime;
    private final TUser sender;
    private final TUser receiver;
    private final ConfigBean.GiftBean gift;
    private final double price;

    private int comboCount;
    // clone 时会重新创建 liveData，不与原对象共用
    private MutableLiveData<Integer> comboCountLiveData;
    private int comboLevel;
    private long lastUpdateTime;
    private int hitCount;
    private boolean finished;
    private final ConfigBean.GiftBean luckyGift;
    private final ConfigBean.DressBean dress;

    public GiftComboState(long startTime,
                          TUser sender,
                          TUser receiver,
                          ConfigBean.GiftBean gift,
                          double price,
                          int comboCount,
                          int comboLevel,
                          long lastUpdateTime,
                          int hitCount,
                          boolean finished,
                          ConfigBean.GiftBean luckyGift,
                          ConfigBean.DressBean dress) {
        // A missing receiver is written as -1 in the key. Sender and gift are dereferenced, so
        // neither may be null. Example: sender 7, gift 3 and no receiver give the key "7_3_-1".
        final long receiverId = (receiver == null) ? -1 : receiver.getUserId();
        this.key = sender.getUserId() + "_" + gift.getGiftId() + "_" + receiverId;
        this.startTime = startTime;
        this.sender = sender;
        this.receiver = receiver;
        this.gift = gift;
        this.price = price;
        this.comboCount = comboCount;
        // The LiveData starts at the given count, so an observer sees the first value without
        // waiting for addCombo.
        this.comboCountLiveData = new MutableLiveData<>(comboCount);
        this.comboLevel = comboLevel;
        this.lastUpdateTime = lastUpdateTime;
        this.hitCount = hitCount;
        this.finished = finished;
        this.luckyGift = luckyGift;
        this.dress = dress;
    }

    /**
     * Adds inc with no bounds check and publishes the sum. LiveData.setValue is main-thread only
     * and throws on other threads. Example: with count 4, addCombo(3) stores 7 and emits 7.
     */
    public void addCombo(int inc) {
        comboCount += inc;
        comboCountLiveData.setValue(comboCount);
    }

    @Override
    public GiftComboState clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the clone shares the sender, receiver, gift,
        // luckyGift and dress objects with its source. The counters and flags are copied by value.
        GiftComboState cloned = (GiftComboState) super.clone();
        // Seeds the new LiveData with the copied count. Observers of the source are then not
        // notified by the clone's addCombo, and observers of the clone are not notified by the
        // source's.
        cloned.comboCountLiveData = new MutableLiveData<>(cloned.comboCount);
        return cloned;
    }

    public int getComboCount() {
        return comboCount;
    }

    public MutableLiveData<Integer> getComboCountLiveData() {
        return comboCountLiveData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GiftComboState that = (GiftComboState) o;
        // Compares every field, including the mutable counters. price goes through Double.compare,
        // so NaN equals NaN and 0.0 differs from -0.0.
        return startTime == that.startTime &&
                Double.compare(that.price, price) == 0 &&
                comboCount == that.comboCount &&
                comboLevel == that.comboLevel &&
                lastUpdateTime == that.lastUpdateTime &&
                hitCount == that.hitCount &&
                finished == that.finished &&
                Objects.equals(key, that.key) &&
                Objects.equals(sender, that.sender) &&
                Objects.equals(receiver, that.receiver) &&
                Objects.equals(gift, that.gift) &&
                Objects.equals(comboCountLiveData, that.comboCountLiveData) &&
                Objects.equals(luckyGift, that.luckyGift) &&
                Objects.equals(dress, that.dress);
    }

    public int getComboLevel() {
        return comboLevel;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so the hash changes whenever addCombo or a setter
        // alters the state.
        return Objects.hash(key, startTime, sender, receiver, gift, price, comboCount, comboCountLiveData, comboLevel, lastUpdateTime, hitCount, finished, luckyGift, dress);
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public double getPrice() {
        return price;
    }

    public String getKey() {
        return key;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getHitCount() {
        return hitCount;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public TUser getSender() {
        return sender;
    }

    public ConfigBean.GiftBean getLuckyGift() {
        return luckyGift;
    }

    public void setComboLevel(int comboLevel) {
        this.comboLevel = comboLevel;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }
}
