package app.media;

import android.view.View;

import java.util.WeakHashMap;

public interface ThrottledItemListener extends j6.b_2 {

    void onThrottledItemClick(f6.f_2<?, ?> adapter,
                              View view, int position);

    /**
     * Get throttle interval.
     * Implementers should override this to provide custom throttle interval.
     *
     * @return The throttle interval in milliseconds.
     */
    default int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }

    /**
     * Shared by all implementations and separate from the maps of the other throttle listeners, so
     * item clicks and plain clicks do not throttle each other.
     */
    WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();
}
