package notice;

/** A user put treasure boxes into a room (banner type 4). */
public class GameBoxCreatedAnnouncement extends Announcement {

    public Named room;
    public Named box;
    public int count;

    @Override
    public int getType() {
        return TYPE_GAME_BOX_CREATED;
    }

    public Named getRoom() {
        return room;
    }

    public Named getBox() {
        return box;
    }

    public int getCount() {
        return count;
    }
}
