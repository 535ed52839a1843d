package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

/**
 * Recharging from the Mine tab's row: the packs show their prices in yuan, as the VIP page does; the
 * user picks one and a channel; the order stays unpaid and no coins come.
 */
public class RechargeJobTest extends SignedInAppTest {
    @Test
    public void aRechargeByAlipayMakesAnOrderThatStaysUnpaid() {
        driver.click(R.id.tv_tab_mine);
        driver.click(R.id.ll_my_recharge);
        assertEquals(RechargeActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("¥6.00", "¥30.00")));
        driver.click(R.id.btn_recharge);
        driver.click(R.id.ll_alipay);

        assertEquals(1, server.store().orders.size());
        Map<String, Object> order = server.store().orders.get(0);
        assertEquals(self, order.get("userId"));
        assertFalse((Boolean) order.get("paid"));
        assertEquals(0L, server.store().users.get(self).coin(1));
    }
}
