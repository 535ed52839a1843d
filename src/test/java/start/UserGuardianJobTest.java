package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * A user's guardian page (B14), opened from the guard block of the user's home page: the top
 * guardian, by gifts sent, heads it; its talk button shows the guard dialog.
 */
public class UserGuardianJobTest extends SignedInAppTest {
    @Test
    public void theTopGuardianHeadsThePageAndItsButtonShowsTheGuard() {
        Store store = server.store();
        store.users.get(other).gender = 0;
        Store.User guard = store.newUser();
        guard.gender = 1;
        guard.nickName = "护花使者";
        server.setBalance(guard.id, 10_000);
        // a hundred roses: a charm level, with which her page shows its guard block
        store.sendGift(guard, other, store.gifts.keySet().iterator().next(), 100, false, null);

        ActivityNavigator.getInstance().openUserHome(main, other);
        assertEquals(UserHomeActivity.class, driver.settle().getClass());
        assertTrue(driver.current().findViewById(R.id.cv_guard_user_avatar).isShown());
        driver.click(R.id.cv_guard_user_avatar);
        assertEquals(UserGuardianActivity.class, driver.current().getClass());
        List<String> header = ScreenDriver.texts(driver.top());
        assertTrue(header.toString(), header.contains("护花使者"));
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.btn_guard_ta).getVisibility());
        driver.click(R.id.btn_guard_ta);
        assertTrue(ScreenDriver.texts(driver.dialog().getWindow().getDecorView()).contains("护花使者"));
    }
}
