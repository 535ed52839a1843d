package selection;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A page of the user picker that shows which users are chosen; toggleUser tells it a user was
 * taken off the selection elsewhere (e.g. from the chosen strip), so it redraws that user.
 */
public interface UserSelectionTarget {
    void toggleUser(TUser user);
}
