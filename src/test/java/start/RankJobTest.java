/*
 * Seeds a gift of three of the store's first gift from the other user to self, after first giving
 * the giver a balance of 10 000. It then opens the rank list and checks that the wealth tab names
 * the giver. From the list it opens the rules screen and then the charm level page for self, which
 * shows Lv.0.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.home.rankList.RankListActivity;
import com.evdarex.sliao.ui.home.rankList.RankListRulerActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Ranks and levels: a user who sent gifts today leads the wealth rank, whose rules open from it;
 * my charm level page shows what the gifts I received earned.
 */
public class RankJobTest extends SignedInAppTest {
    @Test
    public void aGiverLeadsTheRankAndMyCharmLevelShows() {
        Store.User giver = server.store().users.get(other);
        server.setBalance(other, 10_000);
        // The gift is made in the store directly, so the ranking comes from server data without
        // driving a gift screen.
        server.store().sendGift(giver, self, server.store().gifts.keySet().iterator().next(), 3, false, null);
        ActivityNavigator.getInstance().openRankList(main, 0);
        assertEquals(RankListActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("财富榜", giver.nickName)));
        driver.click(R.id.iv_explain);
        assertEquals(RankListRulerActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("按送出礼物的价值排名，分今日、本周、本月。"));

        // Opened from the rules screen as the current activity; argument 1 brings up the charm
        // page, as the title checked below shows.
        ActivityNavigator.getInstance().openMyLevel(driver.current(), 1);
        assertEquals(MyLevelActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("我的魅力等级", "Lv.0")));
    }
}
