/*
 * Stops every open activity so the app counts as inactive, then has the other user start a call
 * through the stub server. A notification titled with the caller's nickname must appear, with no
 * in-app dialog. Sending the notification's content intent must bring up the apply dialog, and
 * confirming it must put the call room in its in-room state.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.notice.AppState;

/**
 * Another user's video call rings while the app is in the background: a notification shows the
 * caller, and its tap brings the app back with the call to answer.
 */
public class CallWhileAwayJobTest extends SignedInAppTest {
    @Test
    public void aCallRingingWhileAwayIsNotifiedAndAnsweredFromTheNotification() throws Exception {
        // The inactive check just below depends on this: once each screen is stopped, the app must
        // report itself in the background.
        for (Activity screen : ActivityUtils.getActivityList()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        }
        assertFalse(AppState.getInstance().isAppActive());
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        OtherUser.act(server, other, "/api/im/call/start", "{\"userId\":" + self + ",\"type\":2}");
        // The call arrives asynchronously, so the test polls until exactly one notification is
        // posted.
        OtherUser.until(driver, () -> notifications.size() == 1);
        // While the app is away no dialog may show; the ring reaches the user only through the
        // notification.
        assertNull(driver.dialog());
        Notification ring = notifications.getAllNotifications().get(0);
        assertEquals(server.store().users.get(other).nickName,
                ring.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the content intent is the tap on the notification that brings the app back.
        ring.contentIntent.send();
        OtherUser.until(driver, () -> driver.dialog() instanceof VideoAndVoiceApplyDialog);
        driver.click(R.id.btn_confirm);
        // Answering counts only once the top screen is the call room and its view model has
        // reached the in-room state.
        OtherUser.until(driver, () -> driver.current() instanceof CallVideoRoomActivity
                && CallVideoRoomActivity.getViewModel((CallVideoRoomActivity) driver.current()).getState()
                == CallRoomViewModel.STATE_IN_ROOM);
    }
}
