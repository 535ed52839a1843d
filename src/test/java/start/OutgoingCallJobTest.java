package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.ActivityUtils;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.LantaRenService;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.util.CallDialogHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import stubserver.Store;

/**
 * This user video-calls another, who answers: the call counts, the first minute is paid at the
 * other's price, the call stays alive in the background, and the room closes when the other hangs up.
 */
public class OutgoingCallJobTest extends SignedInAppTest {
    @Test
    public void anAnsweredCallCountsBillsAndEndsWhenTheOtherHangsUp() throws Exception {
        synchronized (server.store()) {
            server.store().users.get(other).videoPrice = 20;
        }
        OtherUser.act(server, self, "/test/balance", "{\"userId\":" + self + ",\"coins\":50}");
        TUser peer = ApiRepository.getInstance().getUserSingle(other).blockingGet();
        ActivityNavigator.getInstance().toVideoCall(main, peer, CallDialogHelper.SOURCE_CHAT, 0, false);
        CallVideoRoomActivity room = (CallVideoRoomActivity) driver.settle();

        OtherUser.act(server, other, "/api/im/call/accept", "{\"userId\":" + self + "}");
        OtherUser.until(driver, () -> CallVideoRoomActivity.getViewModel(room).getState() == CallRoomViewModel.STATE_IN_ROOM);
        assertEquals(30, server.store().users.get(self).coin(Store.COINS));

        // In the background the ongoing call keeps a foreground service with its notification.
        for (Activity screen : ActivityUtils.getActivityList()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        }
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LantaRenService.class.getName(), service.getComponent().getClassName());

        OtherUser.act(server, other, "/api/im/call/hangup", "{\"userId\":" + self + "}");
        OtherUser.until(driver, room::isFinishing);
    }
}
