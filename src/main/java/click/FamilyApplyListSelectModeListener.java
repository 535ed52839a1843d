/*
 * Forwards a tap to FamilyApplyListActivity.handleSelectModeClick together with a TextView fixed
 * at construction, so each instance is bound to one activity and one text view for its whole life.
 */
package click;

import android.view.View;
import android.widget.TextView;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

public final class FamilyApplyListSelectModeListener implements ClickThrottleListener {
    public final FamilyApplyListActivity activity;
    public final TextView textView;

    public FamilyApplyListSelectModeListener(FamilyApplyListActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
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
        // Argument order is activity, stored textView, then the clicked view; keep it matching the
        // static handler's parameters.
        FamilyApplyListActivity.handleSelectModeClick(activity, textView, view);
    }
}
