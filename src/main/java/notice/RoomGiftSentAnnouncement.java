package notice;

/** A user sent a big gift in a room (banner type 5). */
public class RoomGiftSentAnnouncement extends Announcement {

    public Named room;
    public Named gift;
    public int count;

    @Override
    public int getType() {
        return TYPE_ROOM_GIFT_SENT;
    }

    public Named getRoom() {
        return room;
    }

    public Named getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }
}
