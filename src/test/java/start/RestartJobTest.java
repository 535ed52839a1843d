package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evdarex.sliao.ui.main.MainActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.net.URL;
import java.net.URLEncoder;

import app.navigation.ActivityNavigator;

/**
 * Starting again: the navigator's restart runs the start chain anew and lands on the main screen;
 * a newer release that the server names is then offered there, and a required one can't be put off.
 */
public class RestartJobTest extends SignedInAppTest {
    @Test
    public void aRestartRunsTheStartAgainAndOffersANewerRelease() throws Exception {
        ActivityNavigator.getInstance().restartApp(main);
        Activity again = driver.settle();
        assertEquals(MainActivity.class, again.getClass());
        assertNotSame(main, again);
        assertNull(driver.dialog());

        new URL(server.baseUrl() + "/test/release?versionCode=2&versionName=1.1&must=true&content="
                + URLEncoder.encode("修复了已知问题", "UTF-8")).openStream().close();
        ActivityNavigator.getInstance().restartApp(again);
        assertEquals(MainActivity.class, driver.settle().getClass());
        assertTrue(ScreenDriver.texts(driver.top()).contains("修复了已知问题"));
        assertEquals(View.GONE, driver.top().findViewById(R.id.btn_later).getVisibility());
        driver.dialog().onBackPressed();
        assertNotNull(driver.dialog());
    }
}
