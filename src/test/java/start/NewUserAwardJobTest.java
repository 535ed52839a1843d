package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lingxinapp.live.R;

import org.junit.Test;

import stubserver.Store;

/**
 * The new-user award: a new woman's Messages tab offers the registration award; claiming it adds
 * its income points, says what it brought in yuan and marks the tile claimed.
 */
public class NewUserAwardJobTest extends SignedInAppTest {
    @Override
    protected long signIn(String phone) {
        long id = super.signIn(phone);
        server.store().users.get(id).gender = 0;
        return super.signIn(phone);
    }

    @Test
    public void theRegistrationAwardIsClaimedFromTheMessagesTab() {
        driver.click(R.id.tv_tab_message);
        driver.clickText("确定");
        driver.clickText("已完成");
        assertTrue(ScreenDriver.texts(driver.top()).contains("获得新人注册奖励"));
        driver.click(R.id.btn_confirm);
        assertEquals(100L, server.store().users.get(self).coin(Store.POINTS));
        assertTrue(ScreenDriver.texts(driver.top()).contains("1.00元"));
        driver.click(R.id.btn_confirm);
        assertTrue(ScreenDriver.texts(driver.top()).contains("已领取"));
    }
}
