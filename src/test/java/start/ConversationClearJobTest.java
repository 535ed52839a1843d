/*
 * Two users each send one text to this user through the store. Once both rows show, the test picks
 * clear-all from the popup that the clear button opens. Afterward no message to this user is left
 * in the store, the list keeps only its first item and the tab's badge is hidden.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

/**
 * The Messages tab's clear button: two users wrote; clearing all empties the list here and on the
 * server, and the tab's unread badge goes.
 */
public class ConversationClearJobTest extends SignedInAppTest {
    @Test
    public void clearAllEmptiesTheList() {
        long third = server.store().newUser().id;
        driver.click(R.id.tv_tab_message);
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        server.store().relay(other, self, null, "text", Map.of("text", "你好"));
        server.store().relay(third, self, null, "text", Map.of("text", "在吗"));
        // Three items: the item at position 0 plus one row for each writer.
        OtherUser.until(driver, () -> list.getAdapter().getItemCount() == 3);
        TextView badge = main.findViewById(R.id.tv_tab_message_unread);
        // One unread message from each writer gives 2.
        assertEquals("2", badge.getText().toString());

        driver.click(R.id.iv_clear_message);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The clear button opens a popup window, and its second option clears everything.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_second).performClick();
        OtherUser.until(driver, () -> server.store().messages.stream().noneMatch(m -> m.to == self));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, badge.getVisibility());
    }
}
