package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import app.navigation.ActivityNavigator;

/**
 * Push and notifications: once signed in, the offline push config reaches the IM side; a private
 * message that arrives while the app is in the background is told in the pinned notification.
 */
public class NotificationJobTest extends SignedInAppTest {
    @Test
    public void aMessageInTheBackgroundIsToldInANotification() {
        assertNotNull(V2TIMManager.getOfflinePushManager().getOfflinePushConfig());

        for (Activity screen : new ArrayList<>(ActivityNavigator.getInstance().activities)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        }
        server.store().relay(other, self, null, "text", Map.of("text", "睡了吗"));
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (int i = 0; i < 5 && shown == null; i++) {
            driver.settle();
            shown = shadowOf(notifications).getNotification(-2);
        }
        assertEquals(server.store().users.get(other).nickName, shadowOf(shown).getContentTitle().toString());
        assertEquals("睡了吗", shadowOf(shown).getContentText().toString());
    }
}
