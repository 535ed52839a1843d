/*
 * Routes a click through ClickThrottleHelper and then to the fragment's showMoreOptions. The
 * fragment is captured once at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ChatPanelClickOne implements ClickThrottleListener {
    public final MessageFragment target;

    public ChatPanelClickOne(MessageFragment target) {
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
        // Unlike the other panel listeners, this calls an instance method on the stored fragment
        // rather than a static method that takes it as an argument.
        target.showMoreOptions(view);
    }
}
