/*
 * The owner creates a family, and two other users apply with different messages. In the apply list
 * the owner agrees to row 0, ignores row 1 and confirms, and the server's role and apply-list
 * replies are checked. In the settings, a blank name leaves the stored name unchanged, while a new
 * name and notice are saved. The single member row's role and kick buttons then change the
 * member's role on the server and empty the rows.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.ApiClient;

/**
 * A family's owner agrees to one application and ignores another, then in the family's settings
 * renames the family and sets its notice (a blank name is refused), makes the new member a manager
 * and removes them.
 */
public class FamilySettingJobTest extends SignedInAppTest {
    @Test
    public void theOwnerLetsOneInRenamesTheFamilyAndManagesTheMember() throws Exception {
        long family = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();
        String id = "{\"familyId\":" + family + "}";
        // A third user, created in the store, who applies and is not let in.
        long late = server.store().newUser().id;
        OtherUser.act(server, other, "/api/family/apply", "{\"familyId\":" + family + ",\"content\":\"一起玩\"}");
        OtherUser.act(server, late, "/api/family/apply", "{\"familyId\":" + family + ",\"content\":\"我也来\"}");

        ActivityNavigator.getInstance().openFamilyApplyList(main, family);
        FamilyApplyListActivity applies = (FamilyApplyListActivity) driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("我也来"));
        // Row 0 is agreed to and row 1 ignored; the role checks below expect row 0 to be the other
        // user's application.
        applies.adapter.getViewByPosition(0, R.id.tv_agree).performClick();
        applies.adapter.getViewByPosition(1, R.id.tv_no_agree).performClick();
        driver.click(R.id.btn_confirm);
        assertTrue(OtherUser.act(server, other, "/api/family/role", id).contains("\"role\":2"));
        assertFalse(OtherUser.act(server, late, "/api/family/role", id).contains("\"role\":2"));
        // The ignored application must no longer appear in the list the owner fetches.
        assertFalse(OtherUser.act(server, self, "/api/family/apply/list", id).contains("我也来"));

        ActivityNavigator.getInstance().openFamilyDetail(main, family);
        driver.settle().findViewById(R.id.header_menu_text).performClick();
        FamilySettingActivity settings = (FamilySettingActivity) driver.settle();
        // A name of a single space is typed; the next check shows the stored name stays as it was.
        driver.type(R.id.tv_family_name, " ");
        driver.click(R.id.tv_family_edit);
        assertTrue(OtherUser.act(server, other, "/api/family/detail", id).contains("山海之家"));
        // A real second passes before the edit button is tapped again, as other tests here do
        // before a repeat tap.
        Thread.sleep(1100);
        driver.type(R.id.tv_family_name, "山海新家");
        driver.type(R.id.et_family_notice, "周五晚上一起唱歌");
        driver.click(R.id.tv_family_edit);
        String detail = OtherUser.act(server, other, "/api/family/detail", id);
        assertTrue(detail, detail.contains("山海新家") && detail.contains("周五晚上一起唱歌"));

        // Only one row is listed, and the next line checks it is the other user's.
        assertEquals(1, settings.memberRows.getChildCount());
        assertTrue(ScreenDriver.texts(settings.memberRows).contains(server.store().user(other).nickName));
        settings.memberRows.getChildAt(0).findViewById(R.id.tv_role).performClick();
        driver.settle();
        assertTrue(OtherUser.act(server, other, "/api/family/role", id).contains("\"role\":1"));
        settings.memberRows.getChildAt(0).findViewById(R.id.tv_kick).performClick();
        driver.settle();
        // After the kick the server no longer reports role 1, and the next line checks that the
        // row is gone.
        assertFalse(OtherUser.act(server, other, "/api/family/role", id).contains("\"role\":1"));
        assertEquals(0, settings.memberRows.getChildCount());
    }
}
