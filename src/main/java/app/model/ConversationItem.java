/*
 * A conversation row parsed from JSON, with the last message and time, unread count, mute and pin
 * flags, priority, sort name and an optional group. The participant can appear under any of the
 * user, session, userInfo or peer keys, and all four share the Peer shape. Boxed fields stay null
 * when absent, while primitives fall back to 0 or false.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConversationItem {
    public Peer user;
    /**
     * A boxed Long, so a missing time reads as null rather than 0, and callers must null-check it
     * before unboxing.
     */
    public Long lastTime;
    public CharSequence lastMessage;
    public ConversationGroup group;
    public boolean muted;
    public int unreadCount;
    /**
     * Pairs with topTime. top is false when absent, and topTime is null in that case.
     */
    public boolean top;
    public Peer session;
    /**
     * Reads as 0 when the JSON omits it.
     */
    public int priority;
    public Long topTime;
    public String sortName;
    public Peer userInfo;
    public Peer peer;

    public Peer getUser() {
        return user;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public CharSequence getLastMessage() {
        return lastMessage;
    }

    public ConversationGroup getGroup() {
        return group;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public Peer getSession() {
        return session;
    }

    public int getPriority() {
        return priority;
    }

    public Long getTopTime() {
        return topTime;
    }

    public String getSortName() {
        return sortName;
    }

    public Peer getUserInfo() {
        return userInfo;
    }

    public Peer getPeer() {
        return peer;
    }

    /**
     * Present only for group conversations in the JSON. atMe and level default to false and 0.
     */
    public static class ConversationGroup {
        public String avatar;
        public String name;
        public int level;
        public boolean atMe;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        public boolean isAtMe() {
            return atMe;
        }
    }

    /**
     * Wraps a single user.
     */
    public static class SessionBean {
        public com.evdarex.datacenter.db.entity.TUser user;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }
    }

    /**
     * Carries a participant under either user or userInfo, plus online status, intimacy and city.
     */
    public static class Peer {
        public com.evdarex.datacenter.db.entity.TUser user;
        public com.evdarex.datacenter.db.entity.TUser userInfo;
        public boolean online;
        /**
         * A boxed Double, so null means the JSON carried no intimacy, which is distinct from 0.0.
         */
        public Double intimacy;
        public String city;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public com.evdarex.datacenter.db.entity.TUser getUserInfo() {
            return userInfo;
        }

        public boolean isOnline() {
            return online;
        }

        public Double getIntimacy() {
            return intimacy;
        }

        public String getCity() {
            return city;
        }
    }
}
