/*
 * Relays texts from two users, first from the third user and then from the other, and expects the
 * newer conversation on top. Pinning the lower row with its top button must move it above the
 * other row. Deleting the other user's row must drop it from the list and remove its messages to
 * this user from the store. order reads the row texts from the top down.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Messages tab's rows: two users write; one row is pinned to the top, the other deleted. */
public class ConversationRowJobTest extends SignedInAppTest {
    @Test
    public void aRowIsPinnedAndAnotherDeleted() {
        long third = server.store().newUser().id;
        String first = server.store().users.get(other).nickName;
        String second = server.store().users.get(third).nickName;
        driver.click(R.id.tv_tab_message);
        server.store().relay(third, self, null, "text", Map.of("text", "在吗"));
        // The second message is relayed only after the first row shows, so the two arrive in a
        // fixed order.
        OtherUser.until(driver, () -> row(second) != null);
        server.store().relay(other, self, null, "text", Map.of("text", "你好"));
        OtherUser.until(driver, () -> row(first) != null);
        assertTrue(order().indexOf(first) < order().indexOf(second));

        row(second).findViewById(R.id.tv_top).performClick();
        driver.settle();
        assertTrue(order().indexOf(second) < order().indexOf(first));

        row(first).findViewById(R.id.tv_delete).performClick();
        driver.settle();
        assertFalse(order().contains(first));
        assertTrue(order().contains(second));
        // The deletion reaches the server as well: no message from the other user to this one
        // remains.
        assertEquals(0, server.store().messages.stream().filter(m -> m.from == other && m.to == self).count());
    }

    /** The rows' texts from the top, each row scrolled into view. */
    private List<String> order() {
        RecyclerView list = main.findViewById(R.id.rv_conversation);
        List<String> texts = new ArrayList<>();
        // Starts at 1 to skip the list's first item; each row is scrolled to and the looper run
        // for 100 ms so its view holder is bound before its texts are read.
        for (int p = 1; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.addAll(ScreenDriver.texts(list.findViewHolderForAdapterPosition(p).itemView));
        }
        return texts;
    }

    /** The conversation row that shows name (below the list's header), or null. */
    private View row(String name) {
        return ScreenDriver.row(main.findViewById(R.id.rv_conversation), 1, name);
    }
}
