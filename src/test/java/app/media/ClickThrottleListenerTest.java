/*
 * Checks that ClickThrottleListener drops a quick repeat click on the same view while still
 * passing a click on another view that shares the same listener.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickThrottleListenerTest {

    @Test
    public void secondClickWithinTheIntervalIsDroppedOnlyForTheSameView() {
        Application app = RuntimeEnvironment.getApplication();
        Button first = new Button(app);
        Button second = new Button(app);
        List<Object> clicked = new ArrayList<>();
        // One listener instance serves both buttons, so any throttling it does must be kept per
        // view, not per listener.
        ClickThrottleListener listener = clicked::add;
        first.setOnClickListener(listener);
        second.setOnClickListener(listener);

        first.performClick();
        first.performClick();
        second.performClick();

        // The second click on first falls inside the interval and is dropped, while the click on
        // second still passes.
        assertEquals(List.of(first, second), clicked);
    }
}
