/*
 * Opens the other user's home page, taps follow, and checks that the server's store now lists the
 * other user among the signed-in user's follows.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** Following another user from their home page. */
public class FollowJobTest extends SignedInAppTest {
    @Test
    public void followingFromAUsersHomePageReachesTheServer() {
        ActivityNavigator.getInstance().openUserHome(main, other);
        assertEquals(UserHomeActivity.class, driver.settle().getClass());
        driver.click(R.id.ll_focus);
        // The store is read directly, so this passes only if the tap reached the server.
        assertTrue(server.store().users.get(self).follows.contains(other));
    }
}
