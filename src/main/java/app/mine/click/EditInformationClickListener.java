/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener as the
 * callback target, and forwards clicks that reach onThrottleClick to the static
 * EditInformationActivity.handleBackClick along with the stored activity.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.EditInformationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class EditInformationClickListener implements ClickThrottleListener {

    public final EditInformationActivity activity;


    public EditInformationClickListener(EditInformationActivity activity) {
        this.activity = activity;
    }

    /**
     * The interval is taken from ClickThrottleHelper rather than from a value fixed in this class.
     */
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
        EditInformationActivity.handleBackClick(activity, view);
    }
}
