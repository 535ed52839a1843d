/*
 * onClick hands each click, with this listener, to ClickThrottleHelper, and the interval also
 * comes from the helper. onThrottleClick forwards the view and the stored activity to
 * FamilySettingActivity.onSettingClick.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class FamilySettingClickListener implements ClickThrottleListener {
    public final FamilySettingActivity activity;

    public FamilySettingClickListener(FamilySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        FamilySettingActivity.onSettingClick(activity, v);
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }
}
