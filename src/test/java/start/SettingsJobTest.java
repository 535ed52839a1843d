/*
 * Walks the signed-in app's settings screen one row at a time through the ScreenDriver: it reads
 * each subpage's texts, flips a toggle and checks NotifyManager, checks the system intent the
 * notification page starts, runs the youth-mode password flow across an app restart, and submits
 * feedback that the server records. The open helper keeps the settings activity as the base and
 * closes whatever the previous step left on top. So the steps rely on this order, and on the
 * settings field being set before the first open.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.navigation.ActivityNavigator;
import app.notice.NotifyManager;

/**
 * The settings hub: about us shows the version, the message settings name their toggles and keep
 * a change, the account rows are labelled, the notification page opens the system's page, youth
 * mode is set, entered, kept over a restart and left by password; then feedback of a named type (a
 * contact too long is refused) reaches the server.
 */
public class SettingsJobTest extends SignedInAppTest {
    /**
     * Set once from the first settle and compared by identity in open, so it must stay the
     * activity that openSettings started.
     */
    private Activity settings;

    @Test
    public void theSettingsScreensDoWhatTheySay() throws Exception {
        ActivityNavigator.getInstance().openSettings(main);
        // settle returns the activity on top once pending work has run; keeping it here gives open
        // the screen that every later row is tapped from.
        settings = driver.settle();

        assertTrue(ScreenDriver.texts(open(R.id.ll_about_us)).contains("版本号：1.0（1）"));

        List<String> toggles = ScreenDriver.texts(open(R.id.ll_new_message));
        assertTrue(toggles.contains("震动"));
        assertTrue(toggles.contains("消息置顶"));
        // Read before the click so the check holds for either starting value of the singleton's
        // flag; it only asserts that the click flipped it.
        boolean vibrate = NotifyManager.getInstance().isNotifyVibrateOn();
        driver.click(R.id.toggle_shock_notice);
        assertNotEquals(vibrate, NotifyManager.getInstance().isNotifyVibrateOn());

        List<String> account = ScreenDriver.texts(open(R.id.ll_account));
        assertTrue(account.contains("微信绑定"));
        assertTrue(account.contains("手机号绑定"));

        // open returns the notification page's decor view, so this lookup searches that page and
        // not the settings screen.
        open(R.id.ll_notification).findViewById(R.id.ll_system_settings).performClick();
        // Robolectric records the intent instead of opening the system page, and
        // getNextStartedActivity hands back that recorded intent.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The first entry of 2468 moves on to a confirm screen; a different code there (2469)
        // brings the mismatch toast, and the same code enters youth mode.
        open(R.id.ll_youth_mode);
        driver.type(R.id.vet_code, "2468");
        driver.click(R.id.btn_next);
        assertEquals(SetYouthModePwdActivity.class, driver.current().getClass());
        driver.type(R.id.vet_code, "2469");
        driver.click(R.id.btn_next);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the button's double-tap guard reads the wall clock
        driver.type(R.id.vet_code, "2468");
        driver.click(R.id.btn_next);
        assertEquals(YouthModeActivity.class, driver.current().getClass());
        // A wrong code such as 1111 leaves youth mode on screen.
        driver.type(R.id.vet_code, "1111");
        driver.click(R.id.btn_next);
        assertEquals(YouthModeActivity.class, driver.current().getClass());
        // After the restart the splash can take more than one settle, so the loop settles up to
        // ten more times while it is on top; youth mode must return on its own, so it has to be
        // kept over the restart.
        ActivityNavigator.getInstance().restartApp(driver.current());
        Activity again = driver.settle();
        for (int i = 0; i < 10 && again instanceof SplashActivity; i++) {
            again = driver.settle();
        }
        assertEquals(YouthModeActivity.class, again.getClass());
        // Back does not leave youth mode; only the code set above (2468) returns to the main
        // screen.
        driver.current().onBackPressed();
        assertFalse(driver.current().isFinishing());
        driver.type(R.id.vet_code, "2468");
        driver.click(R.id.btn_next);
        assertEquals(MainActivity.class, driver.current().getClass());

        ActivityNavigator.getInstance().openFeedback(driver.current());
        driver.settle();
        assertTrue(ScreenDriver.texts(driver.top()).contains("充值问题"));
        // The fourth radio button is sent as type 3, as the check on the stored record shows.
        driver.click(R.id.rb_4);
        driver.type(R.id.et_report, "充值后余额没有变化");
        // This contact has 22 characters, over the 20 the toast names, so nothing is submitted.
        driver.type(R.id.et_user_contact, "微信或者电话都可以联系我号码是一三八零零零零");
        driver.click(R.id.btn_next);
        assertEquals("联系方式不能超过20个字", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        // Eleven digits, within the limit, so the submit goes through.
        driver.type(R.id.et_user_contact, "13800000041");
        driver.click(R.id.btn_next);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Index 0 assumes this is the only feedback stored, which holds because each test starts
        // its own server.
        Map<String, Object> feedback = server.store().feedback.get(0);
        assertEquals(self, feedback.get("userId"));
        assertEquals(3, ((Number) feedback.get("type")).intValue());
        assertEquals("充值后余额没有变化", feedback.get("content"));
        assertEquals("13800000041", feedback.get("contact"));
    }

    /** Taps a row of the settings screen (after closing what is on top) and returns what it opens. */
    private android.view.View open(int row) {
        // Finishing the subpage brings settings back on top so that its rows can be clicked again.
        if (driver.current() != settings) {
            driver.current().finish();
        }
        settings.findViewById(row).performClick();
        // The decor view lets callers search the whole window of the page that opened.
        return driver.settle().getWindow().getDecorView();
    }
}
