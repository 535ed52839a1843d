package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** Dynamics: a user publishes a text dynamic, which then stands in their dynamics list. */
public class DynamicJobTest extends SignedInAppTest {
    @Test
    public void aPublishedTextDynamicShowsInTheUsersDynamics() {
        ActivityNavigator.getInstance().openDynamicRelease(main);
        DynamicReleaseActivity release = (DynamicReleaseActivity) driver.settle();
        driver.type(R.id.et_user_input, "周末去爬山");
        driver.click(R.id.btn_release);
        assertTrue(release.isFinishing());

        ActivityNavigator.getInstance().openUserDynamic(main, self);
        assertEquals(UserDynamicActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("周末去爬山"));
    }
}
