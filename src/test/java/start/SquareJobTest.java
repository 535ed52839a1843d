/*
 * Opens the square group chat from the Messages tab, types a greeting into the chat input and
 * presses its send button. It then checks that the server stored a group message from this user
 * whose payload contains the greeting.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import stubserver.Store;

/** The square: from the Messages tab a user enters the square group chat and says something there. */
public class SquareJobTest extends SignedInAppTest {
    @Test
    public void fromTheMessagesTabAUserEntersTheSquareAndTalks() {
        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_square);
        assertEquals(SquareChatActivity.class, driver.current().getClass());

        InputLayout input = ScreenDriver.find(driver.current().getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText("大家好");
        // The first Button inside the input layout is taken as the send button.
        ScreenDriver.find(input, Button.class).performClick();
        driver.settle();

        boolean said = false;
        for (Store.Msg message : server.store().messages) {
            // Any matching message sets the flag, so other stored messages do not matter.
            said |= message.from == self && message.groupId != null
                    && String.valueOf(message.payload).contains("大家好");
        }
        assertTrue(said);
    }
}
