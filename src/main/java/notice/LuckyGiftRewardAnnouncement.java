package notice;

/** A lucky gift sent in a room paid out (banner type 2). */
public class LuckyGiftRewardAnnouncement extends Announcement {

    public Named room;
    public Named gift;
    public long amount;

    @Override
    public int getType() {
        return TYPE_LUCKY_GIFT_REWARD;
    }

    public Named getRoom() {
        return room;
    }

    public Named getGift() {
        return gift;
    }

    public long getAmount() {
        return amount;
    }
}
