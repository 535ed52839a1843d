package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

/**
 * Another user's video call rings this user: refused once, then answered; the call counts until
 * this user hangs up from the room.
 */
public class IncomingCallJobTest extends SignedInAppTest {
    @Test
    public void anIncomingCallIsRefusedThenAnsweredAndHungUp() throws Exception {
        String ring = "{\"userId\":" + self + ",\"type\":2}";
        OtherUser.act(server, other, "/api/im/call/start", ring);
        OtherUser.until(driver, () -> driver.dialog() instanceof VideoAndVoiceApplyDialog);
        driver.click(R.id.btn_cancel);
        // The refusal reached the server: the other user may ring again.
        OtherUser.act(server, other, "/api/im/call/start", ring);
        OtherUser.until(driver, () -> driver.dialog() instanceof VideoAndVoiceApplyDialog);
        driver.click(R.id.btn_confirm);
        OtherUser.until(driver, () -> driver.current() instanceof CallVideoRoomActivity
                && CallVideoRoomActivity.getViewModel((CallVideoRoomActivity) driver.current()).getState()
                == CallRoomViewModel.STATE_IN_ROOM);
        CallVideoRoomActivity room = (CallVideoRoomActivity) driver.current();

        driver.click(R.id.iv_hangup);
        TextView hangup = driver.top().findViewById(R.id.btn_cancel);
        assertEquals("挂断", hangup.getText().toString());
        driver.click(R.id.btn_cancel);
        assertTrue(room.isFinishing());
        // The call is over on the server: this user may ring the other now.
        OtherUser.act(server, self, "/api/im/call/start", "{\"userId\":" + other + ",\"type\":2}");
    }
}
