package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/** Back on the main screen of a user who never recharged offers the first recharge; taking it makes an order that stays unpaid. */
public class FirstRechargeOfferJobTest extends SignedInAppTest {
    @Test
    public void backOffersTheFirstRechargeOnTheRechargePage() {
        main.onBackPressed();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("现在充值，首充即送豪华礼包"));
        driver.click(R.id.tv_confirm);
        assertEquals(RechargeActivity.class, driver.current().getClass());
        driver.click(R.id.btn_recharge);
        driver.click(R.id.ll_alipay);
        assertFalse((Boolean) server.store().orders.get(0).get("paid"));
    }
}
