/*
 * Shows a gift picture and name passed to the constructor, loading the picture through ImageLoader
 * when the view is built. The obtain handler closes the dialog and then hands the dialog itself to
 * the listener. The close handler only dismisses.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.ObtainGiftClickListener;
import app.dialog.ObtainGiftCloseClickListener;
import app.media.ImageLoader;

/**
 * Announces a gift the user has received (its picture and name); "obtain" takes it (the listener
 * claims it) and closes, the close icon only closes. Layout: R.layout.app_dialog_obtain_gift
 * (iv_gift, tv_gift_name, btn_obtain, iv_close).
 */
public class ObtainGiftDialog extends BaseDialog {

    public interface OnObtainListener {
        void onObtain(ObtainGiftDialog dialog);
    }

    /**
     * Both gift values are fixed at construction and read only in initView, which takes the
     * picture as the thumbnail source and the name as plain text.
     */
    public final String giftIcon;
    public final String giftName;
    public OnObtainListener listener;

    public ObtainGiftDialog(Activity activity, String giftIcon, String giftName) {
        super(activity);
        this.giftIcon = giftIcon;
        this.giftName = giftName;
    }

    public void setOnObtainListener(OnObtainListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_obtain_gift;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImageLoader.getInstance().loadThumbnail(getContext(), giftIcon, (ImageView) findViewById(R.id.iv_gift), null);
        ((TextView) findViewById(R.id.tv_gift_name)).setText(giftName);
        findViewById(R.id.btn_obtain).setOnClickListener(new ObtainGiftClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new ObtainGiftCloseClickListener(this));
    }

    public static void onObtainClick(ObtainGiftDialog dialog, View view) {
        // The dialog is dismissed before onObtain runs, so the listener receives an already
        // dismissed dialog. With no listener the tap is just a close.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onObtain(dialog);
        }
    }

    public static void onCloseClick(ObtainGiftDialog dialog, View view) {
        dialog.dismiss();
    }
}
