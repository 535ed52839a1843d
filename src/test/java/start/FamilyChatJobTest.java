/*
 * Sets up a family that the other user has joined and has that user post a text holding a web
 * address to the family's group. The test then takes the signed-in founder from the family page
 * into its chat. There it finds the message row, fires its link span, checks the view intent the
 * app starts, then sends a message through the chat input and looks for it among the server's
 * stored messages.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * A family: its founder goes from the family's page into the family chat, opens the web page of a
 * link another member sent there, and writes there.
 */
public class FamilyChatJobTest extends SignedInAppTest {
    @Test
    public void theFounderOpensAMembersLinkAndWritesInTheFamilyChatFromTheFamilyPage() throws Exception {
        long familyId = OtherUser.familyJoinedBy(server, other);
        // Posts as the other user to the group whose id is "family" plus the family id, so the
        // message is already in this family's chat before the screen opens.
        OtherUser.act(server, other, "/im/send", "{\"groupId\":\"family" + familyId + "\",\"type\":\"text\","
                + "\"payload\":{\"text\":\"活动详情 https://example.com/party 快来\"}}");

        ActivityNavigator.getInstance().openFamilyDetail(main, familyId);
        assertEquals(FamilyDetailActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("山海之家"));
        // The join-chat button on the family page must open the family chat straight away, with no
        // screen in between.
        driver.click(R.id.btn_join_chat);
        assertEquals(FamilyChatActivity.class, driver.current().getClass());

        ViewGroup list = ((FamilyChatActivity) driver.current()).chatLayout.getMessageLayout();
        TextView row = null;
        // Scans the direct children of the message layout and keeps the last TextView whose text
        // holds the message; if none matches, row stays null and the getText below throws, failing
        // the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && ((TextView) list.getChildAt(i)).getText().toString().contains("活动详情")) {
                row = (TextView) list.getChildAt(i);
            }
        }
        CharSequence shown = row.getText();
        ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(row);
        // Robolectric records started activities instead of running them, so the intent the span
        // started is read back from the application's shadow.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/party", web.getDataString());

        // Finds the chat input by type anywhere under the window's decor view, then presses the
        // first Button inside it to send the typed text.
        InputLayout input = ScreenDriver.find(driver.current().getWindow().getDecorView(), InputLayout.class);
        input.getInputText().setText("今晚家族聚会");
        ScreenDriver.find(input, Button.class).performClick();
        driver.settle();

        // ORs over every stored message, so it ends true if any one of them came from self, went
        // to a group and has a payload whose string form holds the typed text.
        boolean said = false;
        for (Store.Msg message : server.store().messages) {
            said |= message.from == self && message.groupId != null
                    && String.valueOf(message.payload).contains("今晚家族聚会");
        }
        assertTrue(said);
    }
}
