/*
 * Sets up the stub server's store so that this user blocks another user and a third user is banned
 * for an hour. It then opens settings and walks both lists: the blacklist's remove button must
 * lift the block in the store and on screen, and the banned list must show the banned user.
 */
package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** The two user lists of the settings: my blacklist (unblocking from it) and the banned users. */
public class BlockListJobTest extends SignedInAppTest {
    @Test
    public void aBlockedUserIsUnblockedAndABannedOneIsListed() {
        Store.User me = server.store().users.get(self);
        server.store().users.get(other).nickName = "夜雨";
        me.blocks.add(other);
        Store.User cheat = server.store().newUser();
        cheat.nickName = "骗子小号";
        // Banned for one hour from now, so the ban is still running while the list loads.
        cheat.bannedUntil = System.currentTimeMillis() + 3_600_000L;
        ActivityNavigator.getInstance().openSettings(main);
        // Kept so the banned-users row can be clicked after the blacklist screen is finished.
        Activity settings = driver.settle();

        driver.click(R.id.ll_block_mode);
        assertTrue(ScreenDriver.texts(driver.top()).contains("夜雨"));
        driver.click(R.id.tv_remove);
        assertFalse(me.blocks.contains(other));
        assertFalse(ScreenDriver.texts(driver.top()).contains("夜雨"));
        driver.current().finish();

        settings.findViewById(R.id.ll_violation_user).performClick();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("骗子小号"));
    }
}
