/*
 * The signed-in user creates a family and opens it to others without approval. A second user and a
 * third user join, and the second user sends the third a gift in the family. The test then opens
 * the family chat from the family page and checks that the gift card's send button opens the gift
 * panel aimed at the third user, and that its avatar opens the third user's home page.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import app.navigation.ActivityNavigator;
import app.notice.ApiClient;

/**
 * A gift sent in the family chat shows there as a gift card: its send button opens the gift panel
 * for the card's receiver, its avatar the receiver's home page.
 */
public class FamilyGiftCardJobTest extends SignedInAppTest {
    @Test
    public void aMembersGiftCardOffersToSendOneTooAndOpensTheReceiversHome() throws Exception {
        long familyId = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();
        // Turns approval off so the two joins below take effect at once instead of waiting for the
        // owner.
        call(self, "/api/family/modify?needApproval=false&familyId=" + familyId);
        long third = server.store().newUser().id;
        call(other, "/api/family/join?familyId=" + familyId);
        call(third, "/api/family/join?familyId=" + familyId);
        server.setBalance(other, 100);
        long rose = server.store().gifts.keySet().iterator().next();
        // The gift goes from other to third, so the card's receiver is neither the viewer nor the
        // sender, and the later checks can tell receiver from sender.
        call(other, "/api/family/gift/send?count=1&familyId=" + familyId + "&userIds=" + third + "&giftId=" + rose);

        ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
        driver.settle();
        driver.click(R.id.btn_join_chat);
        FamilyChatActivity chat = (FamilyChatActivity) driver.current();
        assertTrue(ScreenDriver.texts(driver.top()).contains("Rosex1"));

        driver.click(R.id.tv_send);
        driver.settle();
        // The gift panel is looked up by its fragment tag on the chat; its first send target must
        // be the card's receiver.
        RoomGiftDialog panel = (RoomGiftDialog) chat.getSupportFragmentManager().findFragmentByTag("send_gift");
        assertEquals(third, panel.sendUsers.get(0).getUserId());
        panel.dismiss();
        driver.settle();

        // Runs after the panel is dismissed and settled, so the avatar tap lands on the card in
        // the chat again.
        driver.click(R.id.iv_avatar);
        assertEquals(third, ((UserHomeActivity) driver.current()).userId);
    }

    /** A request of another user to the stand-in server. */
    private void call(long user, String path) throws Exception {
        // Sends a request to the server's base URL plus the path, carrying a login token made for
        // the given user, so the server treats it as that user's request.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("token", server.store().login(server.store().user(user)));
        // Fails the test on any status but 200, then reads the body to the end before returning.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }
}
