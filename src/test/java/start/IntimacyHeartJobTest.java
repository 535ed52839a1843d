/*
 * Stores an intimacy of 120 for the pair, opens their private chat and finds the title text that
 * ends in °C, which must start with 120. Tapping it opens a dialog whose texts must include the
 * level name.
 */
package start;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import app.navigation.ActivityNavigator;

/** The private chat's title shows the pair's intimacy; its heart opens the intimacy and its level. */
public class IntimacyHeartJobTest extends SignedInAppTest {
    @Test
    public void theHeartShowsThePairsIntimacyAndItsLevel() {
        // The store keys intimacy by the smaller id, a colon, then the larger id, so ids 5 and 3
        // give "3:5".
        server.store().intimacy.put(Math.min(self, other) + ":" + Math.max(self, other), 120.0);
        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        View heart = heart(driver.settle().getWindow().getDecorView());
        // startsWith accepts both "120°C" and "120.0°C".
        assertTrue(((TextView) heart).getText().toString(), ((TextView) heart).getText().toString().startsWith("120"));

        heart.performClick();
        driver.settle();
        List<String> texts = ScreenDriver.texts(driver.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("close friend"));
    }

    /** The title's text that shows a temperature. */
    private static View heart(View root) {
        // The search is depth-first, so the first TextView ending in °C wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith("°C")) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = heart(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null tells the caller's loop that this branch held no match.
        return null;
    }
}
