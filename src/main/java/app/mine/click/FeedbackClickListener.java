/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks delivered to onThrottleClick to the static FeedbackActivity.onNextClick with the
 * stored activity and view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.FeedbackActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class FeedbackClickListener implements ClickThrottleListener {

    public final FeedbackActivity activity;


    public FeedbackClickListener(FeedbackActivity activity) {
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
        // The handler is static, so the activity captured at construction is passed in.
        FeedbackActivity.onNextClick(activity, view);
    }
}
