/*
 * Routes a click through ClickThrottleHelper and then to PrivateChatActivity.onNamedClick. The
 * chat activity and a name string are fixed at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatNamedClick implements ClickThrottleListener {
    public final PrivateChatActivity target;
    public final String name;

    public PrivateChatNamedClick(PrivateChatActivity target, String name) {
        this.target = target;
        this.name = name;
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
        // The name passed here is the string bound when the listener was built, placed between the
        // activity and the clicked view. A new listener is needed for a different name.
        PrivateChatActivity.onNamedClick(target, name, view);
    }
}
