package start;

import android.view.View;

import com.evdarex.sliao.ui.SplashActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.navigation.AppConfigProvider;
import app.notice.ConfigManager;
import app.notice.UserManager;
import server.ApiServerConfig;
import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in server on the port that the asset app/config.json
 * names (or the one the build sets, and points the app at it), launches the app from SplashActivity
 * under Robolectric, and prints what each screen shows, saving a PNG of it in target/start. A new
 * user sees the privacy dialog, agrees, and reaches the login screen. With -Dstart.phone=NUMBER the
 * user of that phone logs in by SMS code first, so the app starts on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The app's crash handler ends the process, and with it the test run: back to the JVM's own.
        Thread.setDefaultUncaughtExceptionHandler(null);
        StubServer server = StubServer.start(Integer.getInteger("stub.server.port", 18080));
        try {
            // The app's asset names the server config on 18080; the build may give the server another port.
            AppConfigProvider.getInstance().getLocalConfig().setServerConfigUrl(server.baseUrl() + "/config/server.json");
            String phone = System.getProperty("start.phone");
            if (phone != null) {
                ConfigManager.getInstance().setPrivacyAgreed();
                loginBySms(server, phone);
            }
            ScreenDriver driver = new ScreenDriver();
            driver.launch(SplashActivity.class);
            // On a loaded machine the start chain can outlast one quiet window.
            for (int i = 0; i < 10 && driver.current() instanceof SplashActivity && driver.dialog() == null; i++) {
                driver.settle();
            }
            show(driver, "1");
            if (driver.dialog() != null && driver.top().findViewById(R.id.btn_agree) != null) {
                driver.click(R.id.btn_agree);
                for (int i = 0; i < 10 && driver.current() instanceof SplashActivity; i++) {
                    driver.settle();
                }
                show(driver, "2");
            }
        } finally {
            server.stop();
        }
    }

    private static void loginBySms(StubServer server, String phone) {
        ApiServerConfig.getInstance().setApiServer(server.baseUrl());
        // The user signs in on a start that has loaded the configs, as on a fresh install.
        ConfigManager.getInstance().fetchConfigStatus().blockingGet();
        ConfigManager.getInstance().sendVerifyCode(phone, null, null).blockingGet();
        UserManager.getInstance().loginBySmsCode(phone, server.lastSmsCode(phone)).blockingGet();
    }

    private static void show(ScreenDriver driver, String step) throws Exception {
        View top = driver.top();
        String name = driver.dialog() != null
                ? driver.dialog().getClass().getSimpleName()
                : driver.current().getClass().getSimpleName();
        File png = new File("target/start/" + step + "-" + name + ".png");
        ScreenDriver.savePng(top, png);
        System.out.println("== " + name + " (" + png + ")");
        for (String text : ScreenDriver.texts(top)) {
            System.out.println("  " + text);
        }
    }
}
