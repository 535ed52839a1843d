/*
 * Wraps a list of UserEntry items, each pairing a TUser with a selected flag. The flag is plain
 * state that callers set and read, and nothing here ties it to any other selection list.
 */
package app.model;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class UserList {

    public List<UserEntry> items;

    public List<UserEntry> getItems() {
        return items;
    }

    public void setItems(List<UserEntry> items) {
        this.items = items;
    }

    public static class UserEntry {

        public TUser user;
        public boolean selected;

        public TUser getUser() {
            return user;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

    }

}
