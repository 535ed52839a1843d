/*
 * Forwards clicks in the greeting-audio dialog to GreetSettingAddAudioDialog.handleAudioPlayClick,
 * routing them first through ClickThrottleHelper. Unlike a plain forwarder, it carries an
 * ImageView fixed at construction, which reaches the handler alongside the dialog and the clicked
 * view.
 */
package app.mine.click;

import android.view.View;
import android.widget.ImageView;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.GreetSettingAddAudioDialog;

/**
 * 打招呼语音弹窗中带图片控件的点击监听。
 */
public final class GreetAudioPlayClickListener implements ClickThrottleListener {

    public final GreetSettingAddAudioDialog dialog;
    public final ImageView imageView;

    public GreetAudioPlayClickListener(GreetSettingAddAudioDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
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
        // imageView is the one captured at construction and need not be the clicked view v.
        GreetSettingAddAudioDialog.handleAudioPlayClick(dialog, imageView, v);
    }
}
