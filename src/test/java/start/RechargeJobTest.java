package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

import app.navigation.ActivityNavigator;

/** Recharging: the user picks an amount and a channel; the order stays unpaid and no coins come. */
public class RechargeJobTest extends SignedInAppTest {
    @Test
    public void aRechargeByAlipayMakesAnOrderThatStaysUnpaid() {
        ActivityNavigator.getInstance().openRecharge(main, null);
        assertEquals(RechargeActivity.class, driver.settle().getClass());
        driver.click(R.id.btn_recharge);
        driver.click(R.id.ll_alipay);

        assertEquals(1, server.store().orders.size());
        Map<String, Object> order = server.store().orders.get(0);
        assertEquals(self, order.get("userId"));
        assertFalse((Boolean) order.get("paid"));
        assertEquals(0L, server.store().users.get(self).coin(1));
    }
}
