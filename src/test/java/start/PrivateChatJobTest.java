/*
 * Sends one text through the private chat and checks that the stub server received it. The
 * navigator opens the chat with the other user, and the text goes into the InputLayout's field.
 * The first Button under that layout is clicked, and then the store's message list is scanned.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/** Chatting one to one: a text typed in the private chat goes to the other user. */
public class PrivateChatJobTest extends SignedInAppTest {
    @Test
    public void aTextSentInThePrivateChatReachesTheOtherUser() {
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        assertEquals(PrivateChatActivity.class, driver.settle().getClass());
        InputLayout input = ScreenDriver.find(driver.current().getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText("周末一起去看电影吗");
        // The first Button under InputLayout in layout order is the one clicked as send.
        ScreenDriver.find(input, Button.class).performClick();
        driver.settle();

        boolean delivered = false;
        for (Store.Msg message : server.store().messages) {
            // The flag is ORed over every stored message, so any one from self to other whose
            // payload contains the text passes, wherever it sits among the others.
            delivered |= message.from == self && message.to == other
                    && String.valueOf(message.payload).contains("周末一起去看电影吗");
        }
        assertTrue(delivered);
    }
}
