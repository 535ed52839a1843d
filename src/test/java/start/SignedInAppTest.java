package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.AppConfigProvider;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;
import server.ApiServerConfig;
import stubserver.StubServer;

/**
 * The whole app against the stand-in server on the port that the app's config names: a user who
 * agreed to the privacy policy and signed in by SMS code starts the app and is on the main screen.
 * Another user (other) stands in the server's records. The app's singletons outlive a test, so each such
 * test class holds one test (surefire runs each class in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInAppTest {
    protected StubServer server;
    protected ScreenDriver driver;
    protected Activity main;
    protected long self;
    protected long other;

    @Before
    public void signInAndStart() throws Exception {
        // The app's crash handler ends the process, and with it the test run: back to the JVM's own.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = StubServer.start(Integer.getInteger("stub.server.port", 18080));
        ConfigManager.getInstance().setPrivacyAgreed();
        ApiServerConfig.getInstance().setApiServer(server.baseUrl());
        // The app's asset names the server config on 18080; the start reads it from this server.
        AppConfigProvider.getInstance().getLocalConfig().setServerConfigUrl(server.baseUrl() + "/config/server.json");
        other = server.store().newUser().id;
        // The user signs in on a start that has loaded the configs, as on a fresh install.
        ConfigManager.getInstance().fetchConfigStatus().blockingGet();
        assertNotNull(ApiClient.getInstance().getConfig());
        self = signIn("13800000041");
        driver = new ScreenDriver();
        main = driver.launch(SplashActivity.class);
        // On a loaded machine the start chain can outlast one quiet window.
        for (int i = 0; i < 10 && main instanceof SplashActivity; i++) {
            main = driver.settle();
        }
        assertEquals(MainActivity.class, main.getClass());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the phone's user in (first time: registers it) by SMS code; returns the user id. */
    protected long signIn(String phone) {
        ConfigManager.getInstance().sendVerifyCode(phone, null, null).blockingGet();
        return UserManager.getInstance().loginBySmsCode(phone, server.lastSmsCode(phone)).blockingGet()
                .getUser().getUserId();
    }
}
