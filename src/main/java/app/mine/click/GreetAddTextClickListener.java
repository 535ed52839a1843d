/*
 * Sends each click on a dialog button to ClickThrottleHelper.performThrottledClick with this
 * listener. Clicks that reach onThrottleClick are forwarded to the static
 * GreetSettingAddTextDialog.onConfirmClick along with the stored dialog and button.
 */
package app.mine.click;

import android.view.View;
import android.widget.Button;

import com.evdarex.sliao.ui.mine.GreetSettingAddTextDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 添加文字弹窗按钮点击监听器
 */
public final class GreetAddTextClickListener implements ClickThrottleListener {

    public final GreetSettingAddTextDialog dialog;
    /**
     * The button is kept so it can be passed to onConfirmClick along with the clicked view, which
     * is a separate argument.
     */
    public final Button button;

    public GreetAddTextClickListener(GreetSettingAddTextDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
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
        GreetSettingAddTextDialog.onConfirmClick(dialog, button, view);
    }
}
