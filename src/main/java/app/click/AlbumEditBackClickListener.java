/*
 * Handles the back button on the album edit screen. Clicks go through ClickThrottleHelper, and the
 * throttled callback passes the stored activity and view to
 * UserAlbumEditActivity.dispatchBackClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class AlbumEditBackClickListener implements ClickThrottleListener {
    /**
     * Passed as the first argument to the static handler. It is fixed at construction.
     */
    public final UserAlbumEditActivity activity;

    public AlbumEditBackClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The helper supplies the interval for this listener, so no value is fixed here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserAlbumEditActivity.dispatchBackClick(activity, v);
    }
}
