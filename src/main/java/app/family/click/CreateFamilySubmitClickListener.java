/*
 * Click listener whose onClick defers to ClickThrottleHelper and whose onThrottleClick forwards
 * the held CreateFamilyActivity and the view to CreateFamilyActivity.handleConfirmClick.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class CreateFamilySubmitClickListener implements ClickThrottleListener {
    public final CreateFamilyActivity activity;

    public CreateFamilySubmitClickListener(CreateFamilyActivity activity) {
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
     * Static call on CreateFamilyActivity that takes the activity as its first argument, so this
     * listener holds no logic of its own.
     */
    @Override
    public final void onThrottleClick(View view) {
        CreateFamilyActivity activity = this.activity;
        CreateFamilyActivity.handleConfirmClick(activity, view);
    }
}
