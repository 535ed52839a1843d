package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Throttled click on the online-state label of MessageFragment: shows the online / do-not-disturb
 * picker for the captured user.
 */
public final class OnlineStateClickListener implements ClickThrottleListener {
    public final MessageFragment target;
    public final TUser currentUser;

    public OnlineStateClickListener(MessageFragment target, TUser currentUser) {
        this.target = target;
        this.currentUser = currentUser;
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
        MessageFragment.onRealPersonClick(target, currentUser, view);
    }
}
