/*
 * Forwards a click to HeartTitleHelper.handleThirdClick with the helper given at construction;
 * apart from the handler it calls, it matches the other HeartTitle listeners.
 */
package app.chat.input;

import android.view.View;

import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;

import app.media.ClickThrottleListener;

public final class HeartTitleThirdClickListener implements ClickThrottleListener {

    public final HeartTitleHelper helper;

    public HeartTitleThirdClickListener(HeartTitleHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onThrottleClick(View view) {
        HeartTitleHelper.handleThirdClick(helper, view);
    }
}
