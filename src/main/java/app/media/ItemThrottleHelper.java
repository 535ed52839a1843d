package app.media;

import android.view.View;

import java.util.WeakHashMap;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Helper class to throttle adapter item clicks.
 */
public final class ItemThrottleHelper {

    /**
     * Executes throttled item click handling.
     *
     * @param listener The item click listener.
     * @param adapter  The adapter containing the data.
     * @param view     The clicked view.
     * @param position The position of the clicked item.
     */
    public static void performItemClick(ThrottledItemListener listener,
                                        BaseQuickAdapter<?, ?> adapter, View view, int position) {
        WeakHashMap<View, Long> lastClickTimes = ThrottledItemListener.lastClickTimes;
        Long lastClickTime = lastClickTimes.get(view);
        // A view with no recorded click counts as last clicked at 0, so its first click always
        // passes.
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentTim = System.currentTimeMillis();
        // Throttling is keyed by the clicked view, not by position. If a view is reused for
        // another position, its time carries over. Only accepted clicks update the time.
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
    public static int getThrottleInterval(ThrottledItemListener listener) {
        // Default throttle interval
        return 1000;
    }
}
