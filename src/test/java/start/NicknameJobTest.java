/*
 * Opens the profile edit screen, goes from the nickname row to the edit screen, types a new
 * nickname and saves it from the header menu. The saved name is then checked in the server's
 * store.
 */
package start;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.ModifyCommonActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** Renaming oneself from the profile edit screen. */
public class NicknameJobTest extends SignedInAppTest {
    @Test
    public void aNewNicknameIsSavedFromTheEditScreen() {
        ActivityNavigator.getInstance().openEditInformation(main);
        assertEquals(EditInformationActivity.class, driver.settle().getClass());
        driver.click(R.id.ll_nickname);
        assertEquals(ModifyCommonActivity.class, driver.current().getClass());
        driver.type(R.id.et_modify_name, "山间清风");
        driver.click(R.id.header_menu_text);
        // The store must hold the new name right after the tap.
        assertEquals("山间清风", server.store().users.get(self).nickName);
    }
}
