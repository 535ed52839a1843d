/*
 * Holds the list of likes, each with an id, a time and the liking user as a TUser; every LikeData
 * field has a getter and a setter.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class LikesResponse {
    /**
     * Left null by Gson when the JSON has no likes field.
     */
    public java.util.List<LikeData> likes;

    public java.util.List<LikeData> getLikes() {
        return likes;
    }

    public static class LikeData {
        public long id;
        public long time;
        /**
         * The same TUser entity type that CommentsResponse and FansFollowItem use for users.
         */
        public com.evdarex.datacenter.db.entity.TUser user;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public void setUser(com.evdarex.datacenter.db.entity.TUser user) {
            this.user = user;
        }
    }
}
