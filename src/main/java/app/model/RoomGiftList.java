package app.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

/**
 * Holder for a list of gift entries.
 */
public class RoomGiftList {

    public List<GiftEntry> items;

    public List<GiftEntry> getItems() {
        return items;
    }

    public void setItems(List<GiftEntry> items) {
        this.items = items;
    }

    /**
     * One gift record (its id pages the reward records) with a count, a user id, a user and a
     * send time. userId and user are set separately, and nothing here keeps them in agreement.
     */
    public static class GiftEntry {

        public long id;
        public ConfigBean.GiftBean gift;
        public int count;
        public long userId;
        public long sendTime;

        public TUser user;

        public long getId() {
            return id;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public long getUserId() {
            return userId;
        }

        public long getSendTime() {
            return sendTime;
        }

        public TUser getUser() {
            return user;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

    }

}
