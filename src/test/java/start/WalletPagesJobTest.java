package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.BagDetailActivity;
import com.evdarex.sliao.ui.mine.CoinDetailActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * The wallet's pages from the Mine tab: the backpack lists the gifts held and its history what came
 * in; the 聊币 details list the income points that came in.
 */
public class WalletPagesJobTest extends SignedInAppTest {
    @Test
    public void theBackpackAndTheCoinDetailsShowWhatHappened() {
        Store.Gift gift = server.store().gifts.values().iterator().next();
        server.store().addToBag(self, gift.id, 2, "test gift");
        server.store().addCoins(server.store().users.get(self), Store.POINTS, 700, "test income");
        ActivityNavigator.getInstance().openMyBackpack(main);
        assertEquals(MyBackpackActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of(gift.name, "2")));
        ActivityNavigator.getInstance().openBagDetail(driver.current());
        assertEquals(BagDetailActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("test gift +2"));
        ActivityNavigator.getInstance().openCoinDetailLiaobi(driver.current());
        assertEquals(CoinDetailActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("test income"));
    }
}
