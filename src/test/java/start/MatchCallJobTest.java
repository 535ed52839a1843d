/*
 * Makes `self` a man with a voice intro and `other` a woman open to matching with a session, then
 * starts video matching. It waits for the call room to open, has `other` accept through the server
 * as herself, and waits until the room's view model reaches the in-room state.
 */
package start;

import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** Random video matching finds an online woman open to matching; she answers and the call counts. */
public class MatchCallJobTest extends SignedInAppTest {
    @Test
    public void aMatchRingsThePartnerAndTheCallCountsOnceSheAnswers() throws Exception {
        // Holds the same store lock that `OtherUser.act` takes while it edits the users.
        synchronized (server.store()) {
            Store.User me = server.store().users.get(self);
            me.gender = 1;
            me.voiceUrl = "voice-intro.aac";
            Store.User her = server.store().users.get(other);
            her.gender = 0;
            her.matchOpen = true;
            // Logs her in on the server so that she has a session.
            server.store().login(her);
        }
        ActivityNavigator.getInstance().openVideoMatch(main, true);
        OtherUser.until(driver, () -> driver.current() instanceof CallVideoRoomActivity);
        CallVideoRoomActivity room = (CallVideoRoomActivity) driver.current();

        // The acceptance is a request sent to the server with her own token.
        OtherUser.act(server, other, "/api/im/call/accept", "{\"userId\":" + self + "}");
        // `until` settles the app up to 20 times and then asserts the state.
        OtherUser.until(driver, () -> CallVideoRoomActivity.getViewModel(room).getState() == CallRoomViewModel.STATE_IN_ROOM);
    }
}
