/*
 * Routes a click through ClickThrottleHelper and then to MessageNoticeActivity.forwardClearClick.
 * The activity is captured once at construction and held in a public final field.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.MessageNoticeActivity;

public final class NoticeActivityClick implements ClickThrottleListener {
    public final MessageNoticeActivity target;

    public NoticeActivityClick(MessageNoticeActivity target) {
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
        // The static call receives the captured activity first and the clicked view second. No
        // other state is involved.
        MessageNoticeActivity.forwardClearClick(target, view);
    }
}
