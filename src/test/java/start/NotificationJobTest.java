package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import app.navigation.ActivityNavigator;

/**
 * Push and notifications: once signed in, the offline push config reaches the IM side; a private
 * message that arrives while the app is in the background is told in the pinned notification, and
 * its tap opens the chat with its sender, for each of two senders.
 */
public class NotificationJobTest extends SignedInAppTest {
    @Test
    public void aMessageInTheBackgroundIsToldInANotificationThatOpensTheSendersChat() throws Exception {
        assertNotNull(V2TIMManager.getOfflinePushManager().getOfflinePushConfig());

        Notification shown = messageInTheBackground(other, "睡了吗");
        assertEquals(server.store().users.get(other).nickName, shadowOf(shown).getContentTitle().toString());
        assertEquals("睡了吗", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        assertEquals(other, ((PrivateChatActivity) driver.settle()).getChatUserId());

        long third = server.store().newUser().id;
        messageInTheBackground(third, "明天见").contentIntent.send();
        assertEquals(third, ((PrivateChatActivity) driver.settle()).getChatUserId());
    }

    /** Sends the app to the background, lets sender write text and returns the notification that tells it. */
    private Notification messageInTheBackground(long sender, String text) {
        for (Activity screen : new ArrayList<>(ActivityNavigator.getInstance().activities)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        }
        server.store().relay(sender, self, null, "text", Map.of("text", text));
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        OtherUser.until(driver, () -> shadowOf(notifications).getNotification(-2) != null
                && text.equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(-2)).getContentText())));
        return shadowOf(notifications).getNotification(-2);
    }
}
