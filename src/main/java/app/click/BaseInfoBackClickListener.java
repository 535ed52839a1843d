/*
 * Handles the back button on the basic information screen. The click passes through
 * ClickThrottleHelper, and onThrottleClick hands the stored activity and view to
 * UserBaseInformationActivity.onBackClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserBaseInformationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class BaseInfoBackClickListener implements ClickThrottleListener {
    /**
     * The activity that the static back handler acts on. It is set once in the constructor.
     */
    public final UserBaseInformationActivity activity;

    public BaseInfoBackClickListener(UserBaseInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the helper decide, rather than this class, whether the throttled callback fires.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserBaseInformationActivity.onBackClick(activity, v);
    }
}
