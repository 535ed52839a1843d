/*
 * Makes `self` a man with 100 on his balance and gives `other` a message price of 10, then sends
 * "你好" from their private chat. The test checks the price notice shown in the chat and follows its
 * recharge link.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/**
 * A man's message to a user who charges for messages is paid; the chat shows him the price, and
 * the notice's recharge link opens the recharge screen.
 */
public class PaidMessageNoticeJobTest extends SignedInAppTest {
    @Test
    public void thePriceNoticeOfAPaidMessageLinksToRecharging() {
        // Gender 1 makes `self` a man, the sender this notice is about.
        server.store().users.get(self).gender = 1;
        server.store().users.get(other).msgPrice = 10;
        server.setBalance(self, 100);
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        PrivateChatActivity chat = (PrivateChatActivity) driver.settle();
        // `ScreenDriver.find` searches the view tree for a view of the given type; the send button
        // is looked up inside the input layout.
        InputLayout input = ScreenDriver.find(chat.getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText("你好");
        ScreenDriver.find(input, Button.class).performClick();
        driver.settle();
        driver.settle();

        TextView notice = chat.findViewById(R.id.title_one);
        // The notice must quote the 10-coin price that was set above.
        assertTrue(notice.getText().toString().startsWith("本次消费10聊币完成任务"));
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        // The second clickable span of the notice is the recharge link.
        links[1].onClick(notice);
        assertEquals(RechargeActivity.class, driver.settle().getClass());
    }
}
