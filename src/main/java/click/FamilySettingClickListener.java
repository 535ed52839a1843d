/*
 * Forwards a tap to FamilySettingActivity.onSettingClick; onClick goes through
 * ClickThrottleHelper, and the activity is reached only from onThrottleClick.
 */
package click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

public final class FamilySettingClickListener implements ClickThrottleListener {
    /**
     * Set once in the constructor and passed to the static handler as its first argument.
     */
    public final FamilySettingActivity activity;

    public FamilySettingClickListener(FamilySettingActivity activity) {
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
        FamilySettingActivity.onSettingClick(activity, view);
    }
}
