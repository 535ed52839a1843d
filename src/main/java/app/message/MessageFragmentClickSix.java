/*
 * Routes a click through ClickThrottleHelper and then to MessageHomeFragment.bindSettingsClick.
 * The home fragment is captured once at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.MessageHomeFragment;

public final class MessageFragmentClickSix implements ClickThrottleListener {
    public final MessageHomeFragment target;

    public MessageFragmentClickSix(MessageHomeFragment target) {
        this.target = target;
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
        // The static call receives the captured fragment first and the clicked view second. The
        // listener keeps no other state.
        MessageHomeFragment.bindSettingsClick(target, view);
    }
}
