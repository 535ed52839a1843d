/*
 * Click listener holding only a HomeFamilyActivity; onClick defers to ClickThrottleHelper, and
 * onThrottleClick passes the activity and the view to HomeFamilyActivity.onCreateClick.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HomeFamilyCreateClickListener implements ClickThrottleListener {
    public final HomeFamilyActivity activity;

    public HomeFamilyCreateClickListener(HomeFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * No item is bound, so the call depends only on the activity and the clicked view.
     */
    @Override
    public final void onThrottleClick(View view) {
        HomeFamilyActivity activity = this.activity;
        HomeFamilyActivity.onCreateClick(activity, view);
    }
}
