package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.MessageCenter2;

/**
 * Dynamics: a user with 20 earlier dynamics publishes a text dynamic, which then stands in their
 * dynamics list; the oldest comes on the next page, and a refresh shows the first page again.
 */
public class DynamicJobTest extends SignedInAppTest {
    @Test
    public void aPublishedTextDynamicShowsInTheUsersDynamics() {
        for (int i = 1; i <= 20; i++) {
            MessageCenter2.getInstance().createTextMoment("第" + i + "条").blockingGet();
        }
        ActivityNavigator.getInstance().openDynamicRelease(main);
        DynamicReleaseActivity release = (DynamicReleaseActivity) driver.settle();
        driver.type(R.id.et_user_input, "周末去爬山");
        driver.click(R.id.btn_release);
        assertTrue(release.isFinishing());

        ActivityNavigator.getInstance().openUserDynamic(main, self);
        UserDynamicActivity list = (UserDynamicActivity) driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("周末去爬山"));
        // 21 moments: at the bottom of the first page (20) the next page brings the oldest one.
        list.pageLoader.refreshLayout.autoLoadMore(); // what reaching the bottom does
        driver.settle();
        RecyclerView moments = list.pageLoader.recyclerView;
        assertNotNull("the oldest moment after the first page", ScreenDriver.row(moments, 20, "第1条"));
        list.pageLoader.refreshLayout.autoRefresh(); // pull to refresh: the first page again
        driver.settle();
        assertEquals(20, moments.getAdapter().getItemCount());
    }
}
