/*
 * Has the other user create a family, then takes the signed-in user from the Messages tab to the
 * family home. There the user, with no family yet, searches for it by its number. The user then
 * creates a family: confirming without a cover leaves the create screen open, and once a picture
 * is picked, confirming opens the new family's page. Back on the family home, the new family
 * shows, a sign-in succeeds and its row opens the family chat.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The family home from the Messages tab: with no family, searching by number finds another user's
 * family; creating one (cover and name, which the screen asks for) opens its page, and the home
 * then shows the new family, signs in to it for the day and enters its chat.
 */
public class FamilyHomeJobTest extends SignedInAppTest {
    @Test
    public void aUserFindsAFamilyThenCreatesOneThatTheHomeShows() throws Exception {
        // Takes the new family's id from the create response; it is the number typed into the
        // search below.
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(OtherUser.act(server, other, "/api/family/create", "{\"name\":\"星河家族\"}"));
        assertTrue(id.find());

        driver.click(R.id.tv_tab_message);
        driver.click(R.id.cl_family);
        HomeFamilyActivity home = (HomeFamilyActivity) driver.current();
        assertTrue(home.noFamilyLayout.isShown());
        driver.click(R.id.btn_join);
        driver.type(R.id.et_search, id.group(1));
        driver.click(R.id.btn_search);
        assertTrue(ScreenDriver.texts(driver.top()).contains("星河家族"));

        // Clicks the create button through the home activity's own view rather than through the
        // top window that shows the search results.
        home.findViewById(R.id.btn_create).performClick();
        CreateFamilyActivity create = (CreateFamilyActivity) driver.settle();
        driver.type(R.id.et_input_name, "月光家族");
        driver.click(R.id.btn_confirm);
        // Confirming with only a name keeps the create screen on top.
        assertEquals(create, driver.current());
        // Grants the media permissions first so the cover picker opens without a permission
        // prompt.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        driver.click(R.id.iv_family_avatar);
        driver.pickPictures(create, "cover.png");
        create.findViewById(R.id.btn_confirm).performClick();
        assertEquals(FamilyDetailActivity.class, driver.settle().getClass());

        // Reopens the family home through the main screen's family entry, so a fresh home loads
        // the family just created.
        main.findViewById(R.id.cl_family).performClick();
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("月光家族"));
        assertEquals(View.GONE, ((HomeFamilyActivity) driver.current()).noFamilyLayout.getVisibility());
        driver.click(R.id.tv_family_action);
        // The family action on the home signs in for the day, which the toast confirms.
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        driver.click(R.id.cl_my_family);
        assertEquals(FamilyChatActivity.class, driver.current().getClass());
    }
}
