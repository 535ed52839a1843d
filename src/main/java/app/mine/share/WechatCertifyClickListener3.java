/*
 * Click listener for one WechatCertifyDialog. Each click is routed through ClickThrottleHelper,
 * and the throttled callback hands the view to the dialog's static onSecondClick handler.
 */
package app.mine.share;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class WechatCertifyClickListener3 implements ClickThrottleListener {

    /**
     * Final dialog reference used by every throttled click.
     */
    public final WechatCertifyDialog dialog;

    public WechatCertifyClickListener3(WechatCertifyDialog dialog) {
        this.dialog = dialog;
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
    public final void onThrottleClick(View v){
        // Suffix 3 here maps to onSecondClick, not a third handler.
        WechatCertifyDialog.onSecondClick(dialog, v);
    }
}
