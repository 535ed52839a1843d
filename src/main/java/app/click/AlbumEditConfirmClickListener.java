/*
 * Handles the confirm button on the album edit screen. ClickThrottleHelper receives each click,
 * and onThrottleClick forwards the held activity and view to
 * UserAlbumEditActivity.dispatchConfirmClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class AlbumEditConfirmClickListener implements ClickThrottleListener {
    /**
     * The activity whose static confirm handler receives the click.
     */
    public final UserAlbumEditActivity activity;

    public AlbumEditConfirmClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the raw click through the helper instead of handling it directly.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserAlbumEditActivity.dispatchConfirmClick(activity, v);
    }
}
