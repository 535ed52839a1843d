/*
 * Creates a family as the other user and takes the signed-in user through it: visiting, applying
 * with a note, being approved by the owner through the API, signing in, and seeing the members.
 * The user then leaves through the settings. The page is reopened after the approval so that it
 * loads the family as a member. The page reference kept from that point is clicked directly for
 * the later steps, so each step starts from the family page whatever is on top. The regex helper
 * pulls the ids out of the raw JSON responses.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.navigation.ActivityNavigator;

/**
 * A family's page: a visitor asks to visit and applies to join a family that approves its members
 * (the owner sees the application); once let in, the member signs in for the day, which opens the
 * family chat (a second sign-in that day is refused and opens nothing), the member list shows the
 * owner and the member, and the member leaves from the family's settings.
 */
public class FamilyDetailJobTest extends SignedInAppTest {
    @Test
    public void aUserAppliesIsLetInSignsInAndSeesTheMembers() throws Exception {
        // Pulls the family id out of the create response; a body with "id":42 gives 42.
        long family = first("\"id\":(\\d+)", OtherUser.act(server, other, "/api/family/create", "{\"name\":\"星河家族\"}"));
        ActivityNavigator.getInstance().openFamilyDetail(main, family);
        FamilyDetailActivity page = (FamilyDetailActivity) driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("申请加入"));
        driver.click(R.id.tv_visitor);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        driver.click(R.id.btn_apply_join);
        driver.type(R.id.et_input_context, "喜欢这里的氛围");
        driver.click(R.id.btn_confirm);
        // Confirming the application dialog leaves the family page on top rather than navigating
        // away.
        assertEquals(page, driver.current());
        String applies = OtherUser.act(server, other, "/api/family/apply/list", "{\"familyId\":" + family + "}");
        assertTrue(applies.contains("喜欢这里的氛围"));

        // Takes the first id inside the list array of the owner's apply list, which is the
        // application just made.
        long apply = first("\"list\":\\[\\{\"id\":(\\d+)", applies);
        OtherUser.act(server, other, "/api/family/apply/agree", "{\"familyId\":" + family + ",\"applyIds\":[" + apply + "]}");
        // Opens a fresh family page after the approval so it loads the family with the user as a
        // member.
        ActivityNavigator.getInstance().openFamilyDetail(main, family);
        page = (FamilyDetailActivity) driver.settle();
        driver.click(R.id.tv_family_sign);
        Activity chat = driver.current();
        assertEquals(FamilyChatActivity.class, chat.getClass());
        // Waits more than a real second so a guard against quick repeat taps does not swallow the
        // second tap; the check is then the refusal, not the guard.
        Thread.sleep(1100);
        page.findViewById(R.id.tv_family_sign).performClick();
        // The refused second sign-in opens nothing, so the chat opened by the first stays on top.
        assertEquals(chat, driver.settle());

        page.findViewById(R.id.tv_family_num_title).performClick();
        assertEquals(FamilyMemberListActivity.class, driver.settle().getClass());
        List<String> texts = ScreenDriver.texts(driver.top());
        assertTrue(texts.toString(), texts.contains(server.store().user(other).nickName)
                && texts.contains(server.store().user(self).nickName));

        // The header menu text on the family page opens the family settings, where the member
        // leaves.
        page.findViewById(R.id.header_menu_text).performClick();
        assertEquals(FamilySettingActivity.class, driver.settle().getClass());
        driver.click(R.id.btn_leave);
        driver.click(R.id.btn_confirm);
        // After leaving, the app is on the family home showing its no-family layout, and the
        // family counts only its owner again.
        assertTrue(((HomeFamilyActivity) driver.current()).noFamilyLayout.isShown());
        assertTrue(OtherUser.act(server, other, "/api/family/detail", "{\"familyId\":" + family + "}").contains("\"memberCount\":1,"));
    }

    /**
     * Finds the first match of the pattern, fails with the whole text as the message if there is
     * none, and parses group 1 as a long; with "\"id\":(\\d+)" on {"id":7,"name":"x"} it returns
     * 7.
     */
    private static long first(String pattern, String text) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        assertTrue(text, m.find());
        return Long.parseLong(m.group(1));
    }
}
