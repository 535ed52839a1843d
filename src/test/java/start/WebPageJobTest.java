/*
 * Opens the service web page from the help screen and calls the page's JavaScript bridge object
 * directly with a callback id, as page script would. It then checks the JavaScript the app
 * evaluates back in the WebView: a native-callback call carrying the app's package name and the
 * signed-in user's nickname.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evdarex.sliao.ui.common.web.WebActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import app.navigation.ActivityNavigator;
import app.web.bridge.JsBridge;

/** An in-app web page (the service page from the help screen) asks the bridge for the signed-in user. */
public class WebPageJobTest extends SignedInAppTest {
    @Test
    public void theServicePageReadsTheSignedInUserThroughTheBridge() {
        ActivityNavigator.getInstance().openMessageHelp(main);
        driver.settle();
        driver.click(R.id.btn_service);
        assertEquals(WebActivity.class, driver.current().getClass());
        WebView web = ScreenDriver.find(driver.current().getWindow().getDecorView(), WebView.class);
        ((JsBridge) shadowOf(web).getJavascriptInterface(WebActivity.JS_INTERFACE_NAME)).getLoginUser("{\"callbackId\":7}");

        // The reply reaches the WebView later, so up to five settle passes are tried, stopping at
        // the first evaluated script.
        String js = null;
        for (int i = 0; i < 5 && js == null; i++) {
            driver.settle();
            js = shadowOf(web).getLastEvaluatedJavascript();
        }
        assertTrue(js, js.startsWith("hybrid.__onCallNativeCallback") && js.contains("com.lingxinapp.live"));
        assertTrue(js.contains(server.store().users.get(self).nickName));
    }
}
