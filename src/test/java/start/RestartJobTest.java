package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.main.MainActivity;
import com.lingxinapp.live.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Starting again: the navigator's restart runs the start chain anew and lands on the main screen;
 * a newer release that the server names is then offered there, and a required one can't be put off;
 * its update downloads the package and hands it to the installer, after which update can be tapped again.
 */
public class RestartJobTest extends SignedInAppTest {
    @Test
    public void aRestartRunsTheStartAgainAndOffersANewerRelease() throws Exception {
        ActivityNavigator.getInstance().restartApp(main);
        Activity again = driver.settle();
        assertEquals(MainActivity.class, again.getClass());
        assertNotSame(main, again);
        assertNull(driver.dialog());

        Store.Upload apk = new Store.Upload();
        apk.contentType = "application/vnd.android.package-archive";
        apk.bytes = "PK-1.1".getBytes(StandardCharsets.UTF_8);
        server.store().uploads.put("releases/app-1.1.apk", apk);
        new URL(server.baseUrl() + "/test/release?versionCode=2&versionName=1.1&must=true&content="
                + URLEncoder.encode("修复了已知问题", "UTF-8") + "&downloadUrl="
                + URLEncoder.encode(server.baseUrl() + "/files/releases/app-1.1.apk", "UTF-8")).openStream().close();
        ActivityNavigator.getInstance().restartApp(again);
        assertEquals(MainActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("修复了已知问题"));
        assertEquals(View.GONE, driver.top().findViewById(R.id.btn_later).getVisibility());
        driver.dialog().onBackPressed();
        assertNotNull(driver.dialog());

        // Update downloads the package and hands it to the installer; the required prompt stays, and
        // update can be tapped again (an installer closed without installing).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView update = driver.top().findViewById(R.id.btn_update);
        update.performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && app.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Intent installer = app.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertNotNull(driver.dialog());
        assertTrue(update.isEnabled());
    }
}
