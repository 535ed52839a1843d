package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** One's home page: a dynamic published from it is counted there as soon as it is out. */
public class MomentCreatedJobTest extends SignedInAppTest {
    @Test
    public void aDynamicPublishedFromOnesHomePageIsCountedThere() {
        ActivityNavigator.getInstance().openUserAutoDispose(main, self);
        Activity home = driver.settle();
        assertEquals(UserHomeActivity.class, home.getClass());
        assertTrue(ScreenDriver.texts(home.getWindow().getDecorView()).contains("动态（0）"));

        driver.click(R.id.iv_add_dynamic);
        assertEquals(DynamicReleaseActivity.class, driver.current().getClass());
        driver.type(R.id.et_user_input, "今天的晚霞");
        driver.click(R.id.btn_release);
        assertTrue(ScreenDriver.texts(home.getWindow().getDecorView()).contains("动态（1）"));
    }
}
