/*
 * Presses back on the main screen after another user's text message reaches the signed-in user,
 * then checks that the dialog on top names that sender and that confirming it opens the private
 * chat.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.notice.ApiClient;

import java.util.Map;

/** Leaving the main screen by back while a message is unread: the app offers a chat with its sender first. */
public class ExitJobTest extends SignedInAppTest {
    @Test
    public void backWithAnUnreadMessageOffersAChatWithItsSender() {
        server.store().relay(other, self, null, "text", Map.of("text", "在吗"));
        // Waits until the app's conversation list holds the relayed message, so the message is
        // known before back is pressed.
        OtherUser.until(driver, () -> !ApiClient.getInstance().getConversations().isEmpty());
        main.onBackPressed();
        // Settles at most five times, stopping as soon as the unread dialog is on top; a dialog
        // that needs several rounds of queued work is still caught, and the loop cannot run
        // forever.
        for (int i = 0; i < 5 && !(driver.dialog() instanceof ExitUnreadDialog); i++) {
            driver.settle();
        }
        assertTrue(ScreenDriver.texts(driver.top()).contains(server.store().users.get(other).nickName));

        driver.click(R.id.ll_confirm);
        assertEquals(PrivateChatActivity.class, driver.current().getClass());
    }
}
