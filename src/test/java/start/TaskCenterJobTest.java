package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import stubserver.Store;

/**
 * The task center from the Mine tab's row: an unfinished new-user task opens the screen where it is
 * done (the album); once done there, its reward is claimed into the income points and its row shows
 * done; the daily sign-in row opens the sign-in, which signs today in for the day's gift.
 */
public class TaskCenterJobTest extends SignedInAppTest {
    @Test
    public void aTaskLeadsToItsScreenIsClaimedAndTheDayIsSignedIn() throws Exception {
        driver.click(R.id.tv_tab_mine);
        driver.click(R.id.ll_my_task);
        UserTaskActivity tasks = (UserTaskActivity) driver.current();
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(java.util.List.of("新手任务", "每日签到", "去签到")));

        driver.clickText("Upload a photo to your album");
        UserAlbumEditActivity album = (UserAlbumEditActivity) driver.current();
        shadowOf(album.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.click(R.id.btn_confirm);
        driver.pickPictures(album, "a.png");
        driver.current().finish(); // the picker, then the album, closed as a person leaves them
        album.finish();
        View list = tasks.getWindow().getDecorView();
        OtherUser.until(driver, () -> ScreenDriver.texts(list).contains("领取"));

        tap(list, "Upload a photo to your album");
        driver.click(R.id.btn_confirm);
        assertEquals(20L, server.store().users.get(self).coin(Store.POINTS));
        driver.click(R.id.btn_confirm);
        assertTrue(ScreenDriver.texts(list).contains("已完成"));

        tap(list, "每日签到");
        assertTrue(ScreenDriver.texts(driver.top()).contains("立即签到"));
        driver.click(R.id.btn_sign_in);
        assertTrue(server.store().bagLogs.stream().anyMatch(l -> "sign-in day 1".equals(l.get("transactionName"))));
    }

    /** Taps the row showing text (the driver's screen stays the closed picker). */
    private void tap(View root, String text) {
        View view = showing(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.settle();
    }

    private static View showing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
