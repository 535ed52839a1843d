package notice;

/** A user created a club (banner type 1). */
public class ClubCreatedAnnouncement extends Announcement {

    public Named club;

    @Override
    public int getType() {
        return TYPE_CLUB_CREATED;
    }

    public Named getClub() {
        return club;
    }
}
