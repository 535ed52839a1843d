package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;

/** The Mine tab shows one's own profile as it changes: a new nickname appears there once saved. */
public class MineRefreshJobTest extends SignedInAppTest {
    @Test
    public void aNicknameSavedElsewhereShowsOnTheMineTab() {
        driver.click(R.id.tv_tab_mine);
        assertFalse(ScreenDriver.texts(main.getWindow().getDecorView()).contains("山间清风"));

        ActivityNavigator.getInstance().openEditInformation(main);
        driver.settle();
        driver.click(R.id.ll_nickname);
        driver.type(R.id.et_modify_name, "山间清风");
        driver.click(R.id.header_menu_text);
        assertTrue(ScreenDriver.texts(main.getWindow().getDecorView()).contains("山间清风"));
    }
}
