/*
 * Prepares the store so that `other` follows `self` and a new user `friend` exists, and writes two
 * gift logs: `other` to `self`, and `self` to `friend`. The test then checks the Mine tab's
 * summary, follows `other` back from the fans list, and reads the guardian screen's two tabs. The
 * guardian lists are expected to follow these gifts.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.mine.GuardianActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/**
 * The Mine tab: the user's own summary, the fans list with its follow-back button, and the two
 * guardian lists (who guards me, whom I guard).
 */
public class MineTabJobTest extends SignedInAppTest {
    @Test
    public void theMineTabShowsFansAndGuardians() {
        Store.User fan = server.store().users.get(other);
        fan.nickName = "晚风";
        fan.follows.add(self);
        Store.User friend = server.store().newUser();
        friend.nickName = "星河";
        // This gift should put 晚风 on the list of those who guard me.
        gift(other, self, 52);
        gift(self, friend.id, 10);

        driver.click(R.id.tv_tab_mine);
        List<String> summary = ScreenDriver.texts(driver.top());
        assertTrue(summary.contains("ID:" + self));
        assertTrue(summary.contains(server.store().users.get(self).nickName));

        driver.click(R.id.tv_fans_num);
        assertEquals(FansFollowActivity.class, driver.current().getClass());
        List<String> fans = ScreenDriver.texts(driver.top());
        assertTrue(fans.contains("晚风"));
        assertTrue(fans.contains("关注"));
        // Follows the fan back; both the store and the button text must change.
        driver.click(R.id.btn_follow_user_room);
        assertTrue(server.store().users.get(self).follows.contains(other));
        assertTrue(ScreenDriver.texts(driver.top()).contains("已关注"));
        // Closes the fans screen so the Mine tab is reachable again through `main`.
        driver.current().finish();

        main.findViewById(R.id.ll_my_guard).performClick();
        driver.settle();
        assertEquals(GuardianActivity.class, driver.current().getClass());
        List<String> guardMe = ScreenDriver.texts(driver.top());
        assertTrue(guardMe.contains("晚风"));
        assertFalse(guardMe.contains("星河"));
        driver.click(R.id.tv_tab_my_guard);
        List<String> myGuard = ScreenDriver.texts(driver.top());
        assertTrue(myGuard.contains("星河"));
    }

    /**
     * Adds a single gift log of `value` straight to the store, stamped with the current time, with
     * no request sent.
     */
    private void gift(long from, long to, long value) {
        Store.GiftLog log = new Store.GiftLog();
        log.from = from;
        log.to = to;
        log.value = value;
        log.count = 1;
        log.time = System.currentTimeMillis();
        server.store().giftLogs.add(log);
    }
}
