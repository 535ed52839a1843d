package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Around the golden eggs: a hammer is bought with coins and smashes an egg at once, the rules show,
 * and the exchange icon opens the backpack gift exchange, which asks for a gift first and turns the
 * chosen one into coins.
 */
public class EggShopJobTest extends SignedInAppTest {
    private static final long GOLDEN_HAMMERS = -1L;

    @Test
    public void hammersAreBoughtWithCoinsAndBackpackGiftsExchanged() throws Exception {
        Store.Gift gift = server.store().gifts.values().iterator().next();
        server.store().addToBag(self, gift.id, 2, "test");
        server.store().addCoins(server.store().users.get(self), Store.COINS, 1500, "test");
        ActivityNavigator.getInstance().openGoldenEggs(main, false);
        assertEquals(RoomGoldenEggActivity.class, driver.settle().getClass());

        driver.click(R.id.ll_add_hammer);
        driver.click(R.id.btn_buy);
        assertEquals(500L, server.store().users.get(self).coin(Store.COINS));
        assertEquals(Long.valueOf(1), server.store().bag(self).get(GOLDEN_HAMMERS));
        // The screen shows the hammer bought and the coins left, and smashes with it at once.
        assertEquals("1", ((TextView) driver.current().findViewById(R.id.tv_hammer_num)).getText().toString());
        assertEquals("500", ((TextView) driver.current().findViewById(R.id.tv_balance)).getText().toString());
        driver.click(R.id.btn_once);
        assertEquals(0L, (long) server.store().bag(self).getOrDefault(GOLDEN_HAMMERS, 0L));
        OtherUser.until(driver, () -> driver.dialog() != null);
        driver.dialog().dismiss();
        driver.settle();

        driver.click(R.id.btn_eggs_explain);
        assertTrue(ScreenDriver.texts(driver.top()).contains("玩法说明"));
        driver.dialog().onBackPressed();
        driver.click(R.id.iv_exchange);
        assertEquals(KnapsackGiftExchangeActivity.class, driver.current().getClass());
        driver.click(R.id.btn_exchange_one);
        assertEquals("请选择要兑换的礼物", ShadowToast.getTextOfLatestToast());
        driver.clickText(gift.name);
        Thread.sleep(1000); // the app drops a second tap on one button within a real second
        long count = server.store().bag(self).get(gift.id); // 2, or 3 if the smash won it too
        driver.click(R.id.btn_exchange_all);
        assertEquals(500L + Math.round(gift.price * count * Store.INCOME_RATIO), server.store().users.get(self).coin(Store.COINS));
    }
}
