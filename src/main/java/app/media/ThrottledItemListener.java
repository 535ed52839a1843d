package app.media;

import android.view.View;

import java.util.WeakHashMap;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public interface ThrottledItemListener extends OnItemChildClickListener {

    void onThrottledItemClick(BaseQuickAdapter<?, ?> adapter,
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
