/*
 * Click listener that routes a view click through ClickThrottleHelper; its onThrottleClick calls
 * CreateFamilyActivity.handleAvatarClick with the activity given at construction and the clicked
 * view.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class CreateFamilyClickListener implements ClickThrottleListener {
    public final CreateFamilyActivity activity;

    public CreateFamilyClickListener(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // No interval is fixed here; ClickThrottleHelper supplies one for this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CreateFamilyActivity activity = this.activity;
        CreateFamilyActivity.handleAvatarClick(activity, view);
    }
}
