package app.media;

import android.view.View;

import java.util.WeakHashMap;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Interface to handle item clicks with throttling to prevent duplicate clicks.
 */
public interface ItemClickThrottleListener extends OnItemClickListener {

    /**
     * handle your item click event here.
     *
     * @param adapter  The adapter instance.
     * @param view     The view that was clicked.
     * @param position The position of the clicked item.
     */
    void onThrottledItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    /**
     * Get throttle interval.
     * Implementers should override this to provide custom throttle interval.
     *
     * @return The throttle interval in milliseconds.
     */
    default int getThrottleInterval() {
        // Returns 1000 ms for every listener. Override this method to change the interval for one
        // listener.
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }

    /**
     * Interface fields are static, so all implementations share this map. It is separate from the
     * other throttle maps, and its keys are held weakly.
     */
    WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();
}
