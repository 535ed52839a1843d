/*
 * Opens another user's home page with the server already set up: this user follows them and their
 * gender is set. It then unfollows them through a confirm dialog, opens the share sheet from the
 * more popup, and files a report. The share and report items sit in popup windows, so popupItem
 * reads them from the latest popup Robolectric recorded. Each use of more opens a new popup.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.navigation.ActivityNavigator;

/** On another user's home page: unfollowing (B6), the share targets (B11) and a report (B12). */
public class UserHomeJobTest extends SignedInAppTest {
    @Test
    public void unfollowShareAndReport() {
        // Changed on the server before the page opens, so the page loads already following.
        server.store().users.get(self).follows.add(other);
        server.store().users.get(other).gender = 1;
        ActivityNavigator.getInstance().openUserHome(main, other);
        assertEquals(UserHomeActivity.class, driver.settle().getClass());

        driver.click(R.id.ll_focus);
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(List.of("提示", "取消关注")));
        driver.click(R.id.btn_confirm);
        // The unfollow must reach the server, not only change the button.
        assertFalse(server.store().users.get(self).follows.contains(other));

        driver.click(R.id.iv_more);
        popupItem(R.id.tv_share).performClick();
        driver.settle();
        // The cancel item's root view is the share popup, so its texts include every share target.
        assertTrue(ScreenDriver.texts(popupItem(R.id.tv_cancel).getRootView())
                .containsAll(List.of("微信", "朋友圈", "QQ", "QQ空间")));
        popupItem(R.id.tv_cancel).performClick();

        driver.click(R.id.iv_more);
        popupItem(R.id.tv_report).performClick();
        ReportActivity report = (ReportActivity) driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(List.of("色情低俗", "诈骗", "其他")));
        driver.click(R.id.rb_3);
        // Too short a report is refused with the toast and the screen stays open.
        driver.type(R.id.et_report, "太短");
        driver.click(R.id.btn_next);
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.et_report, "他冒充客服让我转账，说能退款");
        driver.click(R.id.btn_next);
        // An accepted report finishes the screen.
        assertTrue(report.isFinishing());
        assertEquals("举报已提交", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Uses the last popup Robolectric recorded, so callers must have just opened the popup they
     * read from.
     */
    private static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
