/*
 * Describes a treasure box: its state, the gift it holds and how many, its price, id, creator,
 * receiver and open count. The creator is a slim nested CreatorBean (user id, nickname, portrait)
 * while the receiver is a full TUser. State, gift, gift count and receiver have setters; the rest
 * have getters only.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TreasureBox {
    public int state;
    public GiftBean gift;
    public int giftNum;
    public long price;
    public long id;
    /**
     * Null when the JSON has no creator object.
     */
    public CreatorBean creator;
    /**
     * A full user entity, unlike creator; left null when the JSON has no receiver.
     */
    public com.evdarex.datacenter.db.entity.TUser receiver;
    public int openCount;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getPrice() {
        return price;
    }

    public long getId() {
        return id;
    }

    public CreatorBean getCreator() {
        return creator;
    }

    public com.evdarex.datacenter.db.entity.TUser getReceiver() {
        return receiver;
    }

    public void setReceiver(com.evdarex.datacenter.db.entity.TUser receiver) {
        this.receiver = receiver;
    }

    public int getOpenCount() {
        return openCount;
    }

    public static class CreatorBean {
        public long userId;
        public String nickName;
        public String portrait;

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }
    }

    /** The gift a box holds, as the reply sends it: {giftId, name, icon}. */
    public static class GiftBean {
        /**
         * OpenBoxResult's gift field also has this type, so changing these fields changes how that
         * reply is mapped too.
         */
        public long giftId;
        public String name;
        public String icon;

        public long getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
