/*
 * Runs a first start without the signed-in base: it starts the server itself, agrees to the
 * privacy policy, signs in with the SMS code the server issued, and goes through registration
 * (sex, its confirmation, nickname) to the main screen. The signInFromTheFirstStart helper leaves
 * the driver on the screen after the code is entered, and the test carries on from there, so the
 * helper must run first.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.lingxinapp.live.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notice.UserManager;
import stubserver.StubServer;

/**
 * The start job: on a fresh install a new user agrees to the privacy policy, signs in by SMS code,
 * registers (sex, after its notice, and a nickname) and reaches the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * A phone number of its own, so this new user goes through registration.
     */
    private static final String PHONE = "13800000031";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app's crash handler ends the process, and with it the test run: back to the JVM's own.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Fixed to 18080, the port the app's own config names, because nothing here points the app
        // at another address.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewUserSignsInBySmsCodeRegistersAndReachesTheMainTabs() {
        ScreenDriver driver = signInFromTheFirstStart();
        assertEquals(LoginSetSexActivity.class, driver.current().getClass());
        ((RadioGroup) driver.current().findViewById(R.id.rg_sex)).check(R.id.btn_female);
        driver.settle();
        driver.click(R.id.btn_confirm);
        driver.click(R.id.btn_confirm); // the gender cannot be changed later: confirmed
        driver.type(R.id.et_name, "小雨");
        driver.click(R.id.btn_confirm);

        MainActivity main = (MainActivity) driver.current();
        assertNotNull(UserManager.getInstance().getToken());
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_tab_home)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_tab_mine)).getText().toString());
        // A fragment in the content frame shows that a tab was really loaded, beyond the tab
        // labels.
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content));
    }

    /**
     * Launches the splash, agrees, settles up to ten more times while the splash is still on top,
     * and goes from login to the code screen. It then types the code the server last sent to
     * PHONE, and after a settle the driver is on whatever screen the sign-in leads to.
     */
    private ScreenDriver signInFromTheFirstStart() {
        ScreenDriver driver = new ScreenDriver();
        driver.launch(SplashActivity.class);
        driver.click(R.id.btn_agree);
        for (int i = 0; i < 10 && driver.current() instanceof SplashActivity; i++) {
            driver.settle();
        }
        assertEquals(LoginActivity.class, driver.current().getClass());

        driver.click(R.id.btn_login_code);
        assertEquals(LoginPhoneAndPasswordActivity.class, driver.current().getClass());
        driver.type(R.id.et_very_phone, PHONE);
        // The agreement tick must be set before a code can be requested.
        driver.click(R.id.iv_is_agree);
        driver.click(R.id.btn_get_verify_code);
        assertEquals(LoginCodeActivity.class, driver.current().getClass());

        // The code is read back from the server for this phone, so the test never depends on a
        // known value.
        driver.type(R.id.vet_code, server.lastSmsCode(PHONE));
        driver.settle();
        return driver;
    }

}
