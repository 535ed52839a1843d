/*
 * Signs out from the settings screen and checks three effects: the app lands on the login screen,
 * the stored token is empty, and the server's store marks the user `self` as logged out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.UserManager;

/** Logging out from the settings: the app forgets the session and shows the login screen. */
public class LogoutJobTest extends SignedInAppTest {
    @Test
    public void loggingOutFromTheSettingsLeadsToTheLoginScreen() {
        ActivityNavigator.getInstance().openSettings(main);
        assertEquals(SettingActivity.class, driver.settle().getClass());
        driver.click(R.id.btn_logout);

        assertEquals(LoginActivity.class, driver.current().getClass());
        // `isEmpty` accepts both a null and an empty token.
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getToken()));
        assertTrue(server.store().users.get(self).loggedOut);
    }
}
