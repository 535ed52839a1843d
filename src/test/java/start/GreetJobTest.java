package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.navigation.ActivityNavigator;

/**
 * Greeting templates: a text greeting is added (an empty one is refused) and listed with the count;
 * a second one is added, and each row's label shows its own number.
 */
public class GreetJobTest extends SignedInAppTest {
    @Test
    public void aTextGreetingIsAddedAndListed() throws Exception {
        ActivityNavigator.getInstance().openGreetSetting(main);
        assertEquals(GreetSettingActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("最多可添加10条文字，已添加0条"));

        driver.click(R.id.btn_add);
        View add = driver.top();
        add.findViewById(R.id.btn_confirm).performClick();
        driver.settle();
        assertEquals("请输入招呼内容", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_text)).setText("你好呀，很高兴认识你");
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        add.findViewById(R.id.btn_confirm).performClick();
        driver.settle();

        List<String> shown = ScreenDriver.texts(driver.current().getWindow().getDecorView());
        assertTrue(shown.contains("你好呀，很高兴认识你"));
        assertTrue(shown.contains("最多可添加10条文字，已添加1条"));

        // A second greeting: each row's label carries its own number, not the count (rows scrolled into view).
        Thread.sleep(1100);
        driver.click(R.id.btn_add);
        add = driver.top();
        ((TextView) add.findViewById(R.id.et_text)).setText("晚上好，今天过得怎么样");
        add.findViewById(R.id.btn_confirm).performClick();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.current().getWindow().getDecorView()).contains("最多可添加10条文字，已添加2条"));
        RecyclerView list = driver.current().findViewById(R.id.rv_content);
        TextView first = ScreenDriver.row(list, 0, "你好呀，很高兴认识你").findViewById(R.id.tv_defalt);
        assertEquals("搭讪语（1）", first.getText().toString());
        TextView second = ScreenDriver.row(list, 0, "晚上好，今天过得怎么样").findViewById(R.id.tv_defalt);
        assertEquals("搭讪语（2）", second.getText().toString());
    }
}
