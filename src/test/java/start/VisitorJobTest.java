package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/**
 * Who visited me, from the Mine tab: a man without VIP sees the count only; once VIP is granted
 * (the VIP center reloads the account) the visitor list names the visitor.
 */
public class VisitorJobTest extends SignedInAppTest {
    @Test
    public void aVisitorIsCountedThenNamedOnceVip() throws Exception {
        server.store().users.get(self).gender = 1;
        OtherUser.act(server, other, "/api/user/visit/record", "{\"userId\":" + self + "}");
        String name = server.store().users.get(other).nickName;
        driver.click(R.id.tv_tab_mine);
        driver.click(R.id.ll_visitor);
        Activity visitors = driver.current();
        assertEquals(MyVisitorListActivity.class, visitors.getClass());
        assertTrue(ScreenDriver.texts(visitors.getWindow().getDecorView()).contains("+1"));
        assertFalse(ScreenDriver.texts(visitors.getWindow().getDecorView()).contains(name));

        OtherUser.act(server, self, "/test/vip", "{\"userId\":" + self + "}");
        driver.click(R.id.btn_confirm);
        assertEquals(MyVipActivity.class, driver.current().getClass());
        OtherUser.until(driver, () -> ScreenDriver.texts(visitors.getWindow().getDecorView()).contains(name));
    }
}
