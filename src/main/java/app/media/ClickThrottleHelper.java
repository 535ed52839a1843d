package app.media;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Helper class for implementing click throttling functionality.
 */
public final class ClickThrottleHelper {

    /**
     * Executes throttled click handling.
     *
     * @param listener The click throttle listener.
     * @param view     The view to handle click for.
     */
    public static void performThrottledClick(ClickThrottleListener listener, View view) {
        WeakHashMap<View, Long> lastClickTimes = ClickThrottleListener.lastClickTimes;
        Long lastClickTime = lastClickTimes.get(view);
        // A view with no recorded click counts as last clicked at 0, so its first click always
        // passes.
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentTim = System.currentTimeMillis();
        // The comparison is strictly greater. With 1000 ms, after a click at 10000 a click at
        // 10900 is dropped and one at 11001 passes. Only accepted clicks update the stored time.
        if (currentTim - lastClickTime > listener.getThrottleInterval()) {
            lastClickTimes.put(view, currentTim);
            listener.onThrottleClick(view);
        }
    }

    /**
     * Get throttle interval.
     *
     * @param listener The listener instance.
     * @return The throttle interval in milliseconds.
     */
    public static int getThrottleInterval(ClickThrottleListener listener) {
        // Default throttle interval
        return 1000;
    }
}
