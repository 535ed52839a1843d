/*
 * Relays one text from the other user while the Messages tab shows, then checks that the screen
 * lists the sender's nickname and the message.
 */
package start;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The Messages tab: a message from another user lists that user's conversation there. */
public class ConversationJobTest extends SignedInAppTest {
    @Test
    public void aMessageFromAnotherUserListsItsConversationOnTheMessagesTab() {
        driver.click(R.id.tv_tab_message);
        server.store().relay(other, self, null, "text", Map.of("text", "今晚有空吗"));
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        List<String> texts = null;
        // The row may arrive late or sit off screen, so up to five rounds settle, scroll to the
        // last item and reread the screen, stopping once the message text shows.
        for (int i = 0; i < 5 && (texts == null || !texts.contains("今晚有空吗")); i++) {
            driver.settle();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            texts = ScreenDriver.texts(driver.settle().getWindow().getDecorView());
        }
        assertTrue(texts.contains(server.store().users.get(other).nickName));
        assertTrue(texts.contains("今晚有空吗"));
    }
}
