/*
 * Signs out through the settings, then tries an SMS-code sign-in for a phone whose store account
 * is marked closed, and finally signs in through WeChat as the existing user `other`. `server`,
 * `driver` and `main` come from `SignedInAppTest`; the test drives the screens with `driver` and
 * checks the results both on screen and in the server's store.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.navigation.ActivityNavigator;
import app.notice.UserManager;
import stubserver.Store;

/**
 * Signing in from the login screen: an account that was cancelled is refused with the notice of
 * its closing (and no new account takes its phone); WeChat's answer to the sign-in request, handed
 * to the app's entry screen as WeChat does, signs in the account bound to that WeChat user.
 */
public class LoginJobTest extends SignedInAppTest {
    /**
     * Phone of the closed account; after the refused attempt, `byPhone` for this number must find
     * nothing.
     */
    private static final String CLOSED_PHONE = "13800000042";

    @Test
    public void aCancelledAccountIsRefusedAndWeChatSignsIn() {
        Store.User closed = server.store().newUser();
        closed.phone = CLOSED_PHONE;
        closed.closed = true;
        ActivityNavigator.getInstance().openSettings(main);
        assertEquals(SettingActivity.class, driver.settle().getClass());
        driver.click(R.id.btn_logout);
        // Signing out leaves the app on the login screen, where this button switches to signing in
        // by SMS code.
        driver.click(R.id.btn_login_code);
        driver.type(R.id.et_very_phone, CLOSED_PHONE);
        driver.click(R.id.iv_is_agree);
        driver.click(R.id.btn_get_verify_code);
        // The code is read back from the last SMS the server sent to this phone, so it is the one
        // the server expects.
        driver.type(R.id.vet_code, server.lastSmsCode(CLOSED_PHONE));
        driver.settle();

        assertEquals(LoginActivity.class, driver.current().getClass());
        List<String> texts = ScreenDriver.texts(driver.top());
        // The refusal must also name the closed account's id; the screen texts serve as the
        // failure message.
        assertTrue(texts.toString(), texts.contains("该账号已注销") && texts.toString().contains(String.valueOf(closed.id)));
        assertNull(server.store().byPhone(CLOSED_PHONE));
        driver.click(R.id.btn_confirm);

        // The sign-in must land on this account, matched by a union id that corresponds to the
        // "c0de" answer given below.
        Store.User bound = server.store().users.get(other);
        bound.wechatUnionId = "wx:c0de";
        bound.gender = 0;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package under WeChat's name makes WeChat count as installed for the app.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        driver.click(R.id.iv_is_agree);
        // Lets the main looper run a second of delayed work before the WeChat button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.current().findViewById(R.id.iv_login_wx).performClick();
        // The next started activity is the app's request to WeChat; `answerWechat` returns "c0de"
        // to the app as WeChat's reply.
        driver.answerWechat(shadowOf(app).getNextStartedActivity(), "c0de");

        assertEquals(MainActivity.class, driver.settle().getClass());
        assertEquals(other, UserManager.getInstance().getUserId());
    }
}
