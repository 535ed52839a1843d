package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

/**
 * The Messages tab's unread counts: two users write, one chat is read; its row's count clears and
 * the tab's badge shows the other user's messages still unread.
 */
public class ConversationUnreadJobTest extends SignedInAppTest {
    @Test
    public void aReadChatClearsItsCountAndTheTabShowsTheRest() {
        long third = server.store().newUser().id;
        String first = server.store().users.get(other).nickName;
        String second = server.store().users.get(third).nickName;
        driver.click(R.id.tv_tab_message);
        server.store().relay(other, self, null, "text", Map.of("text", "你好"));
        server.store().relay(other, self, null, "text", Map.of("text", "在吗"));
        server.store().relay(third, self, null, "text", Map.of("text", "晚上好"));
        OtherUser.until(driver, () -> shown(main.findViewById(R.id.tv_tab_message_unread)).equals("3")
                && row(first) != null && row(second) != null);
        assertEquals("2", shown(row(first).findViewById(R.id.vw_unread)));
        assertTrue(ScreenDriver.texts(row(first)).contains("在吗"));

        row(first).performClick();
        Activity chat = driver.settle();
        assertEquals(PrivateChatActivity.class, chat.getClass());
        chat.onBackPressed();
        driver.settle();
        assertTrue(chat.isFinishing());
        assertEquals("", shown(row(first).findViewById(R.id.vw_unread)));
        assertEquals("1", shown(row(second).findViewById(R.id.vw_unread)));
        assertEquals("1", shown(main.findViewById(R.id.tv_tab_message_unread)));
    }

    /** The view's text when it shows, else "". */
    private static String shown(TextView view) {
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The conversation row that shows name (below the list's header), or null. */
    private View row(String name) {
        return ScreenDriver.row(main.findViewById(R.id.rv_conversation), 1, name);
    }
}
