/*
 * Forwards clicks to UserShareActivity.copyInvitationCode with a string fixed at construction,
 * after routing them through ClickThrottleHelper. No activity or fragment reference is kept, since
 * the static method takes only the string and the view.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.UserShareActivity;

/**
 * 分享页点击监听，携带字符串转发给 UserShareActivity 处理。
 */
public final class UserShareClickListener implements ClickThrottleListener {

    public final String shareUrl;

    public UserShareClickListener(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserShareActivity.copyInvitationCode(shareUrl, v);
    }
}
