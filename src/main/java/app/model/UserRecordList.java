package app.model;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * List of records, each holding a time, a count and a user.
 */
public class UserRecordList {

    public List<UserRecord> items;

    public List<UserRecord> getItems() {
        return items;
    }

    public void setItems(List<UserRecord> items) {
        this.items = items;
    }

    /**
     * time and count default to 0 and user to null until set.
     */
    public static class UserRecord {

        public long time;
        public int count;
        public TUser user;

        public long getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }

        public TUser getUser() {
            return user;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        /**
         * Rank lists: the place in the list (1-based) and the ranked value (coins sent or received).
         */
        public int rank;
        public long value;

        public int getRank() {
            return rank;
        }

        public long getValue() {
            return value;
        }

    }


    /**
     * The same records as sent under "list" by the rank requests (the server sends both keys).
     */
    public List<UserRecord> list;

    public List<UserRecord> getList() {
        return list != null ? list : items;
    }
}
