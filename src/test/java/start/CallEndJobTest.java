package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.util.CallDialogHelper;
import com.lingxinapp.live.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import floatwindow.FloatWindowManager;
import stubserver.Store;

/**
 * How a video call ends besides this user's hang-up: minimized to its float window, the call ends
 * with the window when the other hangs up, though the room is stopped (G5); a caller with coins for
 * one more minute is cut off when they run out, and the room offers recharge, or closes (G4).
 */
public class CallEndJobTest extends SignedInAppTest {
    @Test
    public void aMinimizedCallAndACallOutOfCoinsEnd() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        synchronized (server.store()) {
            server.store().users.get(other).videoPrice = 20;
        }
        OtherUser.act(server, self, "/test/balance", "{\"userId\":" + self + ",\"coins\":40}");

        CallVideoRoomActivity room = answeredCall();
        driver.click(R.id.iv_back);
        assertTrue(FloatWindowManager.isShow("CVIRA-1"));
        // Main covers the room, so Android stops it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(room);
        OtherUser.act(server, other, "/api/im/call/hangup", "{\"userId\":" + self + "}");
        OtherUser.until(driver, room::isFinishing);
        assertFalse(FloatWindowManager.isShow("CVIRA-1"));

        CallVideoRoomActivity poor = answeredCall();
        assertEquals(0, server.store().users.get(self).coin(Store.COINS));
        runOut();
        assertEquals(CallRoomViewModel.STATE_IDLE, CallVideoRoomActivity.getViewModel(poor).getState());
        // The server ended the call for the other side too: there is nothing left to hang up.
        assertTrue(OtherUser.act(server, other, "/api/im/call/hangup", "{\"userId\":" + self + "}")
                .contains("\"data\":false"));
        assertTrue(ScreenDriver.texts(driver.top()).contains("去充值"));
        driver.click(R.id.btn_confirm);
        assertTrue(poor.isFinishing());
        assertEquals(RechargeActivity.class, driver.current().getClass());

        OtherUser.act(server, self, "/test/balance", "{\"userId\":" + self + ",\"coins\":20}");
        CallVideoRoomActivity cancelled = answeredCall();
        runOut();
        driver.click(R.id.btn_cancel);
        assertTrue(cancelled.isFinishing());
    }

    /** The running call's next minute is billed now, which the coins no longer cover: the room asks to recharge. */
    private void runOut() throws Exception {
        OtherUser.act(server, other, "/test/call/minute", "{\"userId\":" + self + "}");
        OtherUser.until(driver, () -> driver.dialog() != null);
    }

    /** This user video-calls the other, who answers. */
    private CallVideoRoomActivity answeredCall() throws Exception {
        TUser peer = ApiRepository.getInstance().getUserSingle(other).blockingGet();
        ActivityNavigator.getInstance().toVideoCall(main, peer, CallDialogHelper.SOURCE_CHAT, 0, false);
        CallVideoRoomActivity room = (CallVideoRoomActivity) driver.settle();
        OtherUser.act(server, other, "/api/im/call/accept", "{\"userId\":" + self + "}");
        OtherUser.until(driver, () -> CallVideoRoomActivity.getViewModel(room).getState() == CallRoomViewModel.STATE_IN_ROOM);
        return room;
    }
}
