/*
 * Routes a click through ClickThrottleHelper and then to the static
 * MessageHomeFragment.bindDismissClick. The listener has no fields.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.MessageHomeFragment;

public final class MessageFragmentStaticClick implements ClickThrottleListener {
    public MessageFragmentStaticClick() {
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
        // With no fragment captured, the outcome depends only on the clicked view passed in.
        MessageHomeFragment.bindDismissClick(view);
    }
}
