package app.selection;

import com.evdarex.datacenter.db.entity.TUser;

import selection.UserSelectionTarget;

/**
 * A user-picker page (SquareUserListFragment) as its host sees it: removeSelectedUser drops a
 * user from the page's selection and redraws the row; toggleUser is the host's name for it.
 */
public interface UserSelectionUpdater extends UserSelectionTarget {
    void removeSelectedUser(TUser user);

    @Override
    default void toggleUser(TUser user) {
        removeSelectedUser(user);
    }
}
