/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * MyRealRGAuthenticationActivity.onTopImageClick with the stored activity and view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RealRgAuthSecondClickListener implements ClickThrottleListener {

    public final MyRealRGAuthenticationActivity activity;


    public RealRgAuthSecondClickListener(MyRealRGAuthenticationActivity activity) {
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
        // RealRgAuthFirstClickListener targets onSubmitButtonClick on the same activity type
        // instead.
        MyRealRGAuthenticationActivity.onTopImageClick(activity, view);
    }
}
