/*
 * Holds one entry of a user list as read from JSON: the user, whether the viewer liked them, an
 * optional voice clip and video, the distance, extra text and flags.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserListItem {
    public com.evdarex.datacenter.db.entity.TUser user;
    public boolean liked;
    public Voice voice;
    public model.UserVideo.Media.Info video;
    /**
     * distance and online are boxed, so an absent key leaves null rather than 0 or false, and
     * unboxing them without a check throws NullPointerException.
     */
    public Double distance;
    public ExtraBean extra;
    /**
     * Gson reads this from the JSON key isNew, which is the field name itself.
     */
    public boolean isNew;
    public Boolean online;

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * isLiked and getLiked return the same field.
     */
    public boolean isLiked() {
        return liked;
    }

    public Voice getVoice() {
        return voice;
    }

    public model.UserVideo.Media.Info getVideo() {
        return video;
    }

    public Double getDistance() {
        return distance;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public boolean isNew() {
        return isNew;
    }

    public Boolean getOnline() {
        return online;
    }

    public static class Voice {
        public long duration;
        public String url;

        public long getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ExtraBean {
        public String city;
        public String attributes;

        public String getCity() {
            return city;
        }

        public String getAttributes() {
            return attributes;
        }
    }
}
