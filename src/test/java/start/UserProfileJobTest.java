/*
 * Drives another user's profile page end to end against the in-process server store. The test
 * renames the other user in the store, opens their home page through the app's navigator, then
 * checks each action both on screen and in the store's record of the signed-in user. The steps run
 * in order on the one home activity. The remark is first confirmed empty, then filled in; the
 * medal wall is opened and closed; the block is confirmed through the overflow popup, which closes
 * the page.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.UserMedalWallActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Another user's profile page (B5) as the app opens it: a remark for them (B9), their medal wall
 * (B10), and blocking them (B13).
 */
public class UserProfileJobTest extends SignedInAppTest {
    @Test
    public void profileRemarkMedalsAndBlock() throws Exception {
        // The later checks read remarks and blocks on this object after the app's requests, so
        // they rely on the store updating this same user.
        Store.User me = server.store().users.get(self);
        server.store().users.get(other).nickName = "山那边";
        ActivityNavigator.getInstance().openUserAutoDispose(main, other);
        Activity home = driver.settle();
        assertEquals(UserHomeActivity.class, home.getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("山那边"));

        driver.click(R.id.ll_user_remark_txt);
        driver.click(R.id.btn_confirm);
        // Confirming with the field still empty must be refused with this toast, before any remark
        // reaches the store.
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.et_code, "老同学");
        Thread.sleep(1000); // the dialog's double-tap guard reads the wall clock
        driver.click(R.id.btn_confirm);
        assertEquals("老同学", me.remarks.get(other));
        assertTrue(ScreenDriver.texts(driver.top()).contains("老同学"));

        driver.click(R.id.ll_user_medal);
        assertEquals(UserMedalWallActivity.class, driver.current().getClass());
        driver.current().finish();

        // The more button is clicked on the home activity itself, and settle then lets its popup
        // appear.
        home.findViewById(R.id.iv_more).performClick();
        driver.settle();
        // The block item sits in a popup window rather than in an activity's views, so popupItem
        // looks it up there.
        popupItem(R.id.tv_block).performClick();
        driver.settle();
        driver.click(R.id.btn_confirm);
        assertTrue(me.blocks.contains(other));
        // A confirmed block closes the profile page.
        assertTrue(home.isFinishing());
    }

    /**
     * Looks up a view in the content of the most recent popup window Robolectric recorded for the
     * application.
     */
    private static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
