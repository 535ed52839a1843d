/*
 * Sends a click to UserUploadVideoActivity.onVideoClick together with one MyBean.VideoBean chosen
 * at construction. onClick passes each click through ClickThrottleHelper.performThrottledClick,
 * and onThrottleClick forwards the activity, the bean and the view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserUploadVideoClick3 implements ClickThrottleListener {
    public final UserUploadVideoActivity activity;
    /**
     * Held by reference from construction on, so each click hands onVideoClick the same bean
     * object; showing another video needs a new listener.
     */
    public final MyBean.VideoBean video;

    public UserUploadVideoClick3(UserUploadVideoActivity activity, MyBean.VideoBean video) {
        this.activity = activity;
        this.video = video;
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
        UserUploadVideoActivity.onVideoClick(this.activity, this.video, view);
    }
}
