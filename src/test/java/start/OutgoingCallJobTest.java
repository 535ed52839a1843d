package start;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.util.CallDialogHelper;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import stubserver.Store;

/**
 * This user video-calls another, who answers: the call counts, the first minute is paid at the
 * other's price, and the room closes when the other hangs up.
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

        OtherUser.act(server, other, "/api/im/call/hangup", "{\"userId\":" + self + "}");
        OtherUser.until(driver, room::isFinishing);
    }
}
