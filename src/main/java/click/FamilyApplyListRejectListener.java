/*
 * Routes a tap to FamilyApplyListActivity.handleRejectSelectedClick with the held activity and the
 * clicked view, while onClick hands itself to ClickThrottleHelper instead of calling the activity
 * directly.
 */
package click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

public final class FamilyApplyListRejectListener implements ClickThrottleListener {
    public final FamilyApplyListActivity activity;

    public FamilyApplyListRejectListener(FamilyApplyListActivity activity) {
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
        // Within this class the activity is reached only from here, never from onClick.
        FamilyApplyListActivity.handleRejectSelectedClick(activity, view);
    }
}
