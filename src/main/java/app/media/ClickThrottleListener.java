package app.media;

import android.view.View;

import java.util.WeakHashMap;

/**
 * A ClickListener interface that can throttle multiple clicks
 */

public interface ClickThrottleListener extends View.OnClickListener {

    /**
     * Default implementation of onClick.
     * This implementation ensures throttled click handling.
     */
    @Override
    default void onClick(View view) {
        // onThrottleClick is only reached through this check. An implementation that overrides
        // onClick bypasses throttling.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * handle your click event here.
     *
     * @param view The view that was clicked.
     */
    void onThrottleClick(View view);

    /**
     * Get throttle interval.
     * Implementers should override this to provide custom throttle interval.
     *
     * @return The throttle interval in milliseconds.
     */
    default int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    /**
     * Interface fields are static, so every implementation shares this map, keyed by view. Keys
     * are held weakly, so detached views can be collected.
     */
    WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();
}
