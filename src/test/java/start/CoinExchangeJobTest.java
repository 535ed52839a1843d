package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.CoinExchangeActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeDetailActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Exchanging income points: goods dearer than the points held exchange nothing; a cheaper one
 * turns points into coins, and the exchange log lists it with the coins gained.
 */
public class CoinExchangeJobTest extends SignedInAppTest {
    @Test
    public void pointsAreExchangedForCoinsAndLogged() throws Exception {
        Store.User me = server.store().users.get(self);
        server.store().addCoins(me, Store.POINTS, 300, "test");
        ActivityNavigator.getInstance().openCoinExchange(main);
        assertEquals(CoinExchangeActivity.class, driver.settle().getClass());

        driver.clickText("500 coins");
        driver.click(R.id.btn_confirm);
        assertEquals(300L, me.coin(Store.POINTS));
        driver.clickText("100 coins");
        Thread.sleep(1000); // the app drops a second tap on one button within a real second
        driver.click(R.id.btn_confirm);
        assertEquals(100L, me.coin(Store.POINTS));
        assertEquals(100L, me.coin(Store.COINS));

        driver.click(R.id.btn_exchange_detail);
        assertEquals(CoinExchangeDetailActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("100 coins", "+100")));
    }
}
