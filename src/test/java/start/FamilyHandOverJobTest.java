package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.family.click.FamilyMemberFragment;
import app.navigation.ActivityNavigator;

/**
 * The owner hands the family over from its settings (D9): the member list in hand-over mode lists
 * the member but not the owner, and picking the member and confirming makes them the owner. Back
 * on the settings, the former owner may leave and leaves (D11).
 */
public class FamilyHandOverJobTest extends SignedInAppTest {
    @Test
    public void theOwnerHandsTheFamilyOverThenLeaves() throws Exception {
        long family = OtherUser.familyJoinedBy(server, other);
        String id = "{\"familyId\":" + family + "}";
        server.store().user(other).charmExp = 10000;

        ActivityNavigator.getInstance().openFamilyDetail(main, family);
        driver.settle().findViewById(R.id.header_menu_text).performClick();
        FamilySettingActivity settings = (FamilySettingActivity) driver.settle();
        assertEquals(View.GONE, settings.leaveButton.getVisibility());
        driver.click(R.id.ll_family_transfer);
        FamilyMemberListActivity members = (FamilyMemberListActivity) driver.current();
        FamilyMemberFragment page = (FamilyMemberFragment) ((FragmentActivity) members).getSupportFragmentManager().findFragmentByTag("f0");
        assertEquals(1, page.memberAdapter.getData().size());
        assertEquals(other, page.memberAdapter.getItem(0).getUser().getUserId());
        page.memberAdapter.getViewByPosition(0, R.id.tv_user_name).performClick();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("确定将族长转让给" + server.store().user(other).nickName + "吗？"));
        driver.click(R.id.btn_confirm);
        assertTrue(OtherUser.act(server, other, "/api/family/role", id).contains("\"role\":0"));

        assertTrue(members.isFinishing());
        // Back on the settings, which read the family and the role again when they show again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        driver.settle();
        assertEquals(View.GONE, settings.transferRow.getVisibility());
        assertEquals(View.VISIBLE, settings.leaveButton.getVisibility());
        settings.leaveButton.performClick();
        driver.settle();
        driver.click(R.id.btn_confirm);
        assertEquals(HomeFamilyActivity.class, driver.current().getClass());
        assertNull(server.store().familyOf.apply(self));
        assertTrue(OtherUser.act(server, other, "/api/family/detail", id).contains("\"memberCount\":1,"));
    }
}
