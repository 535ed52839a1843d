/*
 * Forwards a click to HeartTitleHelper.handleFirstClick with the helper given at construction; the
 * three HeartTitle listeners differ only in which handler they call.
 */
package app.chat.input;

import android.view.View;

import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;

import app.media.ClickThrottleListener;

public final class HeartTitleFirstClickListener implements ClickThrottleListener {

    public final HeartTitleHelper helper;

    public HeartTitleFirstClickListener(HeartTitleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onThrottleClick(View view) {
        HeartTitleHelper.handleFirstClick(helper, view);
    }
}
