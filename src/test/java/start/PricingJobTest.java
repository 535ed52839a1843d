package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.WechatSettingActivity;
import com.evdarex.sliao.ui.mine.WxBuyDetailActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * A host's pricing from the settings: the voice price (one above the charm level is refused), the
 * video price picked from a list the server shortened by a hidden option,
 * then the WeChat ID and its price (a price out of range keeps the ID out); a user who bought the
 * WeChat stands in the purchase log as credited.
 */
public class PricingJobTest extends SignedInAppTest {
    @Test
    public void aHostSetsTheVoicePriceAndSellsTheirWechat() throws Exception {
        Store.User me = server.store().users.get(self);
        me.charmExp = 1500;
        me.voicePrice = 20;
        me.certified = true;
        me.realPerson = true;
        me.extra.put("hidden video 20", true); // the video picker lists 0, 40, 60, ...
        driver.click(R.id.tv_tab_mine);
        ActivityNavigator.getInstance().openSettings(main);
        driver.settle();
        driver.click(R.id.ll_charge_setting);
        assertEquals(RechargeSettingActivity.class, driver.current().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("20聊币/分钟"));

        driver.click(R.id.ll_voice_price);
        choose(4);
        assertEquals("价格超出可设置范围", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the row's double-tap guard reads the wall clock
        driver.click(R.id.ll_voice_price);
        choose(3);
        assertEquals(30, me.voicePrice);
        assertTrue(ScreenDriver.texts(driver.top()).contains("30聊币/分钟"));
        driver.click(R.id.ll_video_price);
        choose(1);
        assertEquals(40, me.videoPrice);

        driver.click(R.id.ll_wechat_price);
        assertEquals(WechatSettingActivity.class, driver.current().getClass());
        driver.click(R.id.ll_set);
        View setDialog = driver.top();
        ((TextView) setDialog.findViewById(R.id.et_wechat)).setText("lm_wx2024");
        setDialog.findViewById(R.id.btn_confirm).performClick();
        driver.settle();
        assertEquals("", me.wechat); // the price shown, 0, is below the least allowed
        ((TextView) setDialog.findViewById(R.id.et_price)).setText("66");
        Thread.sleep(1000);
        setDialog.findViewById(R.id.btn_confirm).performClick();
        driver.settle();
        assertEquals("lm_wx2024", me.wechat);
        assertEquals(66, me.wechatPrice);
        assertTrue(String.join(" ", ScreenDriver.texts(driver.top())).contains("lm_wx2024"));

        server.setBalance(other, 100);
        OtherUser.act(server, other, "/api/user/wechat/buy", "{\"userId\":" + self + "}");
        driver.clickText("微信购买记录");
        assertEquals(WxBuyDetailActivity.class, driver.current().getClass());
        List<String> log = ScreenDriver.texts(driver.top());
        assertTrue(log.toString(), log.contains(String.valueOf(other)) && log.contains("已到账"));
    }

    /** Turns the price wheel to an option and confirms. */
    private void choose(int option) {
        AlertDialog picker = (AlertDialog) driver.dialog();
        NumberPicker wheel = ScreenDriver.find(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(option);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, option);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }
}
