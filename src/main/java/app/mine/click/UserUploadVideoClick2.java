/*
 * Sends a click on a UserUploadVideoActivity view to UserUploadVideoActivity.onBackClick. onClick
 * passes each click to ClickThrottleHelper.performThrottledClick with this listener.
 * onThrottleClick forwards the view with the stored activity, and the interval comes from the
 * helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserUploadVideoClick2 implements ClickThrottleListener {
    public final UserUploadVideoActivity activity;

    public UserUploadVideoClick2(UserUploadVideoActivity activity) {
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
        UserUploadVideoActivity.onBackClick(this.activity, view);
    }
}
