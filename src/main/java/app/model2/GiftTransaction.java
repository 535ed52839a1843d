/*
 * Record of one gift send: sender, receiver, amount, count and a GiftDetail with the gift's name
 * and icon. The top-level fields are final. The detail object can still change through its
 * setters, because the record keeps the reference it was given.
 */
package app.model2;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftTransaction {
    private final TUser sender;
    private final TUser receiver;
    private final double amount;
    private final int count;
    private final GiftDetail detail;

    public GiftTransaction(TUser sender, TUser receiver, double amount, int count,GiftDetail detail) {
        this.sender = sender;
        this.receiver = receiver;
        this.amount = amount;
        this.count = count;
        // 赠礼详细属性
        this.detail = detail;
    }

    /**
     * Mutable holder with package-visible fields and plain setters. The enclosing record stores
     * the same instance it receives, so later edits show through getDetail.
     */
    public static class GiftDetail {
        String giftName;
        String giftIcon;
        public String getGiftName() {
            return giftName;
        }
        public String getGiftIcon() {
            return giftIcon;
        }
        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }
        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;        }
    }

    public GiftDetail getDetail() {
        return detail;
    }

    public int getCount() {
        return count;
    }

    public double getAmount() {
        return amount;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public TUser getSender() {
        return sender;
    }
}
