package notice;

/** A user won from a lucky gift pond (banner type 3). */
public class GiftPondRewardAnnouncement extends Announcement {

    public Pond pond;
    public long amount;

    @Override
    public int getType() {
        return TYPE_GIFT_POND_REWARD;
    }

    public Pond getPond() {
        return pond;
    }

    public long getAmount() {
        return amount;
    }
}
