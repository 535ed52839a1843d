/*
 * Connects a tap to HomeFamilyActivity.onFamilyActionClick, passing the stored activity and the
 * clicked view through the same helper-based click path as the other listeners here.
 */
package click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

public final class HomeFamilyActionClickListener implements ClickThrottleListener {
    public final HomeFamilyActivity activity;

    public HomeFamilyActionClickListener(HomeFamilyActivity activity) {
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

    @Override
    public final void onThrottleClick(View view) {
        // The static handler gets the activity explicitly because this class holds only a plain
        // reference to it.
        HomeFamilyActivity.onFamilyActionClick(activity, view);
    }
}
