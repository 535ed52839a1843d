/*
 * Opens account settings, ticks the agreement box and confirms twice, then checks that the store
 * marks the user closed. It then waits for the app to reach the login screen with an empty token.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.evdarex.sliao.ui.verify.LoginActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.notice.UserManager;

/** Cancelling one's account: the server closes it, and the app ends the session on the login screen. */
public class CancelAccountJobTest extends SignedInAppTest {
    @Test
    public void aCancelledAccountIsSignedOutToTheLoginScreen() {
        ActivityNavigator.getInstance().openAccountSettings(main);
        driver.settle();
        driver.click(R.id.ll_cancellation_account);
        ((CompoundButton) driver.current().findViewById(R.id.box_check_agree)).setChecked(true);
        driver.click(R.id.btn_confirm);
        driver.click(R.id.btn_confirm);
        assertTrue(server.store().users.get(self).closed);

        // Sign-out reaches the login screen over several steps, so the loop settles up to ten
        // times and stops once the login screen is on top.
        for (int i = 0; i < 10 && !(driver.current() instanceof LoginActivity); i++) {
            driver.settle();
        }
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getToken()));
    }
}
