/*
 * A prompt with three buttons whose handlers only report to a Listener and never close the dialog
 * while a listener is set. With no listener, each button just dismisses. Callers may supply a
 * Listener directly or a WechatCertifyDialogListener, which setListener wraps in a forwarding
 * Listener. Only one listener is held, so the last setListener call wins.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.mine.share.WechatCertifyClickListener1;
import app.mine.share.WechatCertifyClickListener2;
import app.mine.share.WechatCertifyClickListener3;

/**
 * Says that showing a WeChat ID needs the identity check first: confirm and "go to certify" lead
 * there, cancel closes. The buttons only tell the listener. Layout:
 * R.layout.app_dialog_wechat_certify (btn_confirm, btn_cancel, tv_certify).
 */
public class WechatCertifyDialog extends BaseDialog {

    /**
     * Each method receives the dialog, so the receiver decides whether and when to dismiss it.
     */
    public interface Listener {
        void onCertifyClick(WechatCertifyDialog dialog);

        void onCancelClick(WechatCertifyDialog dialog);

        void onConfirmClick(WechatCertifyDialog dialog);
    }

    /**
     * The same three answers under the names of the chat screen.
     */
    public interface WechatCertifyDialogListener {
        void onConfirm(WechatCertifyDialog dialog);

        void onCancel(WechatCertifyDialog dialog);

        void onCertify(WechatCertifyDialog dialog);
    }

    /**
     * When null, every button only dismisses the dialog.
     */
    public Listener listener;

    public WechatCertifyDialog(Activity activity) {
        super(activity);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The wrapper maps onCertifyClick to onCertify, onCancelClick to onCancel and onConfirmClick
     * to onConfirm, and it replaces any listener set earlier.
     */
    public void setListener(WechatCertifyDialogListener chatListener) {
        this.listener = new Listener() {
            @Override
            public void onCertifyClick(WechatCertifyDialog dialog) {
                chatListener.onCertify(dialog);
            }

            @Override
            public void onCancelClick(WechatCertifyDialog dialog) {
                chatListener.onCancel(dialog);
            }

            @Override
            public void onConfirmClick(WechatCertifyDialog dialog) {
                chatListener.onConfirm(dialog);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_certify;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.btn_confirm).setOnClickListener(new WechatCertifyClickListener1(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new WechatCertifyClickListener2(this));
        findViewById(R.id.tv_certify).setOnClickListener(new WechatCertifyClickListener3(this));
    }

    /**
     * With a listener set, the dialog stays open until that listener dismisses it.
     */
    public static void onFirstClick(WechatCertifyDialog dialog, View v) {
        if (dialog.listener != null) {
            dialog.listener.onConfirmClick(dialog);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * With a listener set, even cancel does not close the dialog by itself.
     */
    public static void onSecondClick(WechatCertifyDialog dialog, View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancelClick(dialog);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Falls back to dismissing only when no listener is set, as the other two buttons do.
     */
    public static void onThirdClick(WechatCertifyDialog dialog, View v) {
        if (dialog.listener != null) {
            dialog.listener.onCertifyClick(dialog);
        } else {
            dialog.dismiss();
        }
    }
}
