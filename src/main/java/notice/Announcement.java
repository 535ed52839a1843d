package notice;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One world announcement shown in the scrolling banner (AnnouncementView). getType() is the banner
 * style: 0 egg reward, 1 club created, 2 lucky gift reward, 3 gift pond reward, 4 game box created,
 * 5 room gift sent. Subclasses carry the parts their text names; the shapes below are shared.
 * Instances are read from the server pushes field by field (Gson), see AnnouncementManager.
 */
public abstract class Announcement {

    public static final int TYPE_EGG_REWARD = 0;
    public static final int TYPE_CLUB_CREATED = 1;
    public static final int TYPE_LUCKY_GIFT_REWARD = 2;
    public static final int TYPE_GIFT_POND_REWARD = 3;
    public static final int TYPE_GAME_BOX_CREATED = 4;
    public static final int TYPE_ROOM_GIFT_SENT = 5;

    /** The user the announcement is about. */
    public TUser user;

    public abstract int getType();

    public TUser getUser() {
        return user;
    }

    /** Something with an id and a name (room, club, gift, egg, box). */
    public static class Named {
        public long id;
        public String name;
        public String icon;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** A gift won, with how many. */
    public static class Reward {
        public Named gift;
        public int count;

        public Named getGift() {
            return gift;
        }

        public int getCount() {
            return count;
        }
    }

    /** A gift pond (prize pool) and its level 1..4. */
    public static class Pond {
        public long id;
        public int pondLevel;

        public long getId() {
            return id;
        }

        public int getPondLevel() {
            return pondLevel;
        }
    }
}
