package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

/**
 * A home row opens the user's page, which shows the user's ID and, not being one's own page, no
 * 编辑资料 (B5); the ID typed on the search screen opens a chat with that user (B2).
 */
public class UserIdSearchJobTest extends SignedInAppTest {
    @Test
    public void theIdOnAUsersPageFindsThem() {
        server.store().users.get(other).gender = 0;
        server.store().users.get(other).nickName = "小雨";
        main.finish();
        main = driver.launch(MainActivity.class);

        driver.clickText("小雨");
        assertEquals(UserHomeActivity.class, driver.current().getClass());
        List<String> page = ScreenDriver.texts(driver.top());
        assertFalse(page.toString(), page.contains("编辑资料"));
        String id = ((TextView) driver.current().findViewById(R.id.tv_id)).getText().toString().replace("ID：", "");
        driver.current().finish();
        main.findViewById(R.id.ibtn_search).performClick();
        driver.settle();
        driver.type(R.id.et_search_user, id);
        driver.click(R.id.btn_search);
        assertEquals(PrivateChatActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("小雨"));
    }
}
