package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** Too few coins: a gift sent from the private chat with an empty purse brings up the recharge screen. */
public class NotEnoughCoinsJobTest extends SignedInAppTest {
    @Test
    public void aGiftWithTooFewCoinsOpensTheRechargeScreen() {
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        PrivateChatActivity chat = (PrivateChatActivity) driver.settle();
        chat.showSendGiftDialog();
        driver.settle();
        driver.click(R.id.ll_send_gift);

        assertTrue(server.store().giftLogs.isEmpty());
        assertEquals(RechargeActivity.class, driver.current().getClass());
    }
}
