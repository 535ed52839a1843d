/*
 * Routes a click on the WeChat button to WechatInputButton.handleClick, which calls the wrapped
 * listener only when it is non-null.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class WechatClickListener implements ClickThrottleListener {

    public final View.OnClickListener listener;

    public WechatClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThrottleClick(View view) {
        WechatInputButton.handleClick(listener, view);
    }
}
