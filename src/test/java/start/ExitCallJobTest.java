package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Leaving the main screen by back after a call rang out unanswered: the app offers to call its caller back. */
public class ExitCallJobTest extends SignedInAppTest {
    @Test
    public void backAfterAMissedCallOffersACallWithTheCaller() throws Exception {
        OtherUser.act(server, other, "/api/im/call/start", "{\"userId\":" + self + ",\"type\":2}");
        OtherUser.until(driver, () -> driver.dialog() instanceof VideoAndVoiceApplyDialog);
        OtherUser.act(server, other, "/api/im/call/hangup", "{\"userId\":" + self + "}");
        // The ring runs out unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        driver.settle();

        main.onBackPressed();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(
                List.of(server.store().users.get(other).nickName, "有人正在等你通话，确定要离开吗？")));
        driver.click(R.id.ll_confirm);
        CallVideoRoomActivity room = (CallVideoRoomActivity) driver.current();
        assertEquals(other, CallVideoRoomActivity.getUser(room).getUserId());
        // The caller is rung back: their answer puts both in the call.
        OtherUser.act(server, other, "/api/im/call/accept", "{\"userId\":" + self + "}");
        OtherUser.until(driver, () -> CallVideoRoomActivity.getViewModel(room).getState() == CallRoomViewModel.STATE_IN_ROOM);
    }
}
