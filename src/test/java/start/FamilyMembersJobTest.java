/*
 * The owner opens the member list through the family's settings and sees both their own name and
 * the member's. The owner then makes that member a manager from the menu on the member's avatar;
 * the server's role reply and the second tab's adapter confirm the change.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.family.click.FamilyMemberFragment;
import app.navigation.ActivityNavigator;

/**
 * Managing members: the owner opens the member list from the family's settings (the owner's own
 * row is there), taps a member and makes them a manager from the row's menu; the managers' tab then
 * lists them.
 */
public class FamilyMembersJobTest extends SignedInAppTest {
    @Test
    public void theOwnerMakesAMemberManagerFromTheMemberList() throws Exception {
        long family = OtherUser.familyJoinedBy(server, other);
        // This {"familyId":N} body is reused for every role query.
        String id = "{\"familyId\":" + family + "}";
        String name = server.store().user(other).nickName;

        ActivityNavigator.getInstance().openFamilyDetail(main, family);
        driver.settle().findViewById(R.id.header_menu_text).performClick();
        driver.settle();
        driver.click(R.id.ll_family_manage);
        FamilyMemberListActivity members = (FamilyMemberListActivity) driver.current();
        List<String> texts = ScreenDriver.texts(driver.top());
        // The screen's texts are passed as the failure message, so a failure shows what the list
        // held.
        assertTrue(texts.toString(), texts.contains(server.store().user(self).nickName) && texts.contains(name));

        // The first page's fragment is found by its tag "f0"; the managers' page is found later as
        // "f1".
        FamilyMemberFragment page = (FamilyMemberFragment) ((FragmentActivity) members).getSupportFragmentManager().findFragmentByTag("f0");
        // The row order is not fixed. If row 0 belongs to the other user it is taken, otherwise
        // row 1, which assumes just two rows.
        int row = page.memberAdapter.getItem(0).getUser().getUserId() == other ? 0 : 1;
        page.memberAdapter.getViewByPosition(row, R.id.iv_user_avatar).performClick();
        driver.settle();
        // The row's menu is the newest popup window Robolectric recorded for the application.
        shadowOf(members.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fl_set_manager).performClick();
        driver.settle();
        // The server must report role 1 for the other user once the set-manager entry has been
        // tapped.
        assertTrue(OtherUser.act(server, other, "/api/family/role", id).contains("\"role\":1"));

        driver.click(R.id.rb_visitor);
        // After rb_visitor is tapped, its own label is checked.
        assertEquals("管理员", ((TextView) members.findViewById(R.id.rb_visitor)).getText().toString());
        FamilyMemberFragment admins = (FamilyMemberFragment) ((FragmentActivity) members).getSupportFragmentManager().findFragmentByTag("f1");
        assertTrue(admins.adminAdapter.getData().stream().anyMatch(entry -> entry.getUser().getUserId() == other));
    }
}
