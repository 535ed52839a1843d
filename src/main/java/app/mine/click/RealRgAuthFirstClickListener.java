/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * MyRealRGAuthenticationActivity.onSubmitButtonClick with the stored activity and view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RealRgAuthFirstClickListener implements ClickThrottleListener {

    public final MyRealRGAuthenticationActivity activity;


    public RealRgAuthFirstClickListener(MyRealRGAuthenticationActivity activity) {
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
        // RealRgAuthSecondClickListener targets onTopImageClick on the same activity type instead.
        MyRealRGAuthenticationActivity.onSubmitButtonClick(activity, view);
    }
}
