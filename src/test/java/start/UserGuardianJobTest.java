package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/**
 * A user's guardian page (B14): the top guardian, by gifts sent, heads it; its talk button shows
 * the guard dialog. No screen of the app opens the page, so the test starts it with its extra.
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
        store.sendGift(guard, other, store.gifts.keySet().iterator().next(), 5, false, null);

        main.startActivity(new Intent(main, UserGuardianActivity.class).putExtra(UserGuardianActivity.EXTRA_USER_ID, other));
        assertEquals(UserGuardianActivity.class, driver.settle().getClass());
        List<String> header = ScreenDriver.texts(driver.top());
        assertTrue(header.toString(), header.contains("护花使者"));
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.btn_guard_ta).getVisibility());
        driver.click(R.id.btn_guard_ta);
        assertTrue(ScreenDriver.texts(driver.dialog().getWindow().getDecorView()).contains("护花使者"));
    }
}
