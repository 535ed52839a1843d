/*
 * Gives the signed-in user coins, opens the private chat with the other user, opens the gift panel
 * and sends the preselected gift. The server must then log one gift from self to other and charge
 * its value.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** A gift in the private chat: the gift panel sends the chosen gift, paid from the sender's coins. */
public class GiftJobTest extends SignedInAppTest {
    @Test
    public void aGiftSentFromThePrivateChatIsPaidAndReachesThePartner() {
        // 10,000 coins is the starting balance used in the final check.
        server.setBalance(self, 10_000);
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        PrivateChatActivity chat = (PrivateChatActivity) driver.settle();
        chat.showSendGiftDialog();
        driver.settle();
        driver.click(R.id.ll_send_gift);

        assertEquals(1, server.store().giftLogs.size());
        Store.GiftLog sent = server.store().giftLogs.get(0);
        assertEquals(self, sent.from);
        assertEquals(other, sent.to);
        assertTrue(sent.value > 0);
        // The balance drops by exactly the logged value: a gift worth 100 leaves 9,900 in coin(1).
        assertEquals(10_000 - sent.value, server.store().users.get(self).coin(1));
    }
}
