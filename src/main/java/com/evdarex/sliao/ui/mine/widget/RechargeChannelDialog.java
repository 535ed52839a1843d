/*
 * A bottom sheet for choosing the payment channel. GoodsPayDialog.pay opens it and receives the
 * choice through OnChannelSelectedListener. The three rows share one RechargeChannelClickListener
 * built with this dialog, and handleClick tells them apart by view id. Choosing a channel does not
 * close the sheet; the listener receives the dialog so it can dismiss it when payment finishes.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.mine.share.RechargeChannelClickListener;
import model.PayChannel;
import third.sdk.ThirdPartyManager;

/**
 * Asks how to pay: WeChat or Alipay (each offered only when its app is installed), or cancel. A
 * chosen channel goes to the listener, which closes the sheet once the payment is done. Layout:
 * R.layout.app_dialog_recharge_channel (ll_wechat, ll_alipay, tv_cancel).
 */
public class RechargeChannelDialog extends BaseDialog {

    public interface OnChannelSelectedListener {
        void onChannelSelected(RechargeChannelDialog dialog, PayChannel channel);
    }

    /**
     * When null, tapping a channel does nothing, while cancel still closes the sheet.
     */
    public OnChannelSelectedListener listener;

    public RechargeChannelDialog(Activity activity) {
        super(activity);
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_recharge_channel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Full width and anchored to the bottom so the dialog shows as a sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        View wechat = findViewById(R.id.ll_wechat);
        View alipay = findViewById(R.id.ll_alipay);
        // Hidden rows take no space. If neither app is installed, only cancel remains.
        wechat.setVisibility(ThirdPartyManager.getInstance().isWxInstalled() ? View.VISIBLE : View.GONE);
        alipay.setVisibility(ThirdPartyManager.getInstance().isAlipayInstalled() ? View.VISIBLE : View.GONE);
        RechargeChannelClickListener click = new RechargeChannelClickListener(this);
        wechat.setOnClickListener(click);
        alipay.setOnClickListener(click);
        findViewById(R.id.tv_cancel).setOnClickListener(click);
    }

    public static void handleClick(RechargeChannelDialog dialog, View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (dialog.listener != null) {
            // Any id other than ll_wechat or tv_cancel counts as Alipay; only the three views
            // wired in initView reach here.
            int type = id == R.id.ll_wechat ? PayChannel.TYPE_WECHAT : PayChannel.TYPE_ALIPAY;
            // The sheet stays open, so a second tap reaches the listener again with a new
            // PayChannel.
            dialog.listener.onChannelSelected(dialog, new PayChannel(type));
        }
    }
}
