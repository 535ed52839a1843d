package app.selection;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The host of the user-picker pages (SquareUserListActivity): told when a user is chosen or
 * un-chosen on a page. The pages call selectUser/unselectUser, which are the same events.
 */
public interface UserSelectionListener {
    void onUserSelected(TUser user);

    void onUserDeselected(TUser user);

    default void selectUser(TUser user) {
        onUserSelected(user);
    }

    default void unselectUser(TUser user) {
        onUserDeselected(user);
    }
}
