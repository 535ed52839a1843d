package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

import app.navigation.ActivityNavigator;

/** VIP: the page shows the goods at their prices in yuan; buying the recommended one makes an order that stays unpaid. */
public class VipJobTest extends SignedInAppTest {
    @Test
    public void buyingVipMakesAnUnpaidOrder() {
        ActivityNavigator.getInstance().openMyVip(main);
        assertEquals(MyVipActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("您还不是会员", "¥30", "¥288", "立即开通")));
        driver.click(R.id.btn_confirm);
        driver.click(R.id.ll_alipay);

        Map<String, Object> order = server.store().orders.get(0);
        assertEquals(3L, order.get("goodsId"));
        assertFalse((Boolean) order.get("paid"));
        assertFalse(server.store().users.get(self).vip());
    }
}
