package app.media;

import android.view.View;

import java.util.WeakHashMap;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Helper class to throttle adapter item clicks.
 */
public final class ViewHolderThrottleHelper {

    /**
     * Executes throttled item click handling.
     *
     * @param listener The click throttle listener.
     * @param adapter  The adapter containing the data.
     * @param view     The clicked view.
     * @param position The position of the clicked item.
     */
    public static void performItemClick(ItemClickThrottleListener listener,
                                        BaseQuickAdapter<?, ?> adapter, View view, int position) {
        WeakHashMap<View, Long> lastClickTimes = ItemClickThrottleListener.lastClickTimes;
        Long lastClickTime = lastClickTimes.get(view);
        // A view with no recorded click counts as last clicked at 0, so its first click always
        // passes.
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentTim = System.currentTimeMillis();
        // Keyed by the clicked view, not by position, with a strict comparison: with 1000 ms, a
        // click 1000 ms after the last accepted one is still dropped. Only accepted clicks update
        // the time.
        if (currentTim - lastClickTime > listener.getThrottleInterval()) {
            lastClickTimes.remove(view);
            lastClickTimes.put(view, currentTim);
            listener.onThrottledItemClick(adapter, view, position);
        }
    }

    /**
     * Get throttle interval.
     *
     * @param listener The listener instance.
     * @return The throttle interval in milliseconds.
     */
    public static int getThrottleInterval(ItemClickThrottleListener listener) {
        // Default throttle interval
        return 1000;
    }
}
