package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import java.util.Calendar;

/**
 * Asks before an expensive gift is sent. Send goes on; "not again today" stores the end of today
 * where RoomGiftDialog.isGiftTipDue reads it, so the question stays away until tomorrow. Layout:
 * R.layout.app_dialog_send_gift_tips (btn_send, btn_cancel, tv_not_today).
 */
public class SendGiftTipsDialog extends BaseDialog {

    public interface SendGiftTipsListener {
        void onSendClick();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public SendGiftTipsListener listener;

    public SendGiftTipsDialog(Activity activity) {
        super(activity);
    }

    public void setListener(SendGiftTipsListener listener) {
        this.listener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.listener = confirmListener::onConfirm;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_send_gift_tips;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.btn_send).setOnClickListener(this::send);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_not_today).setOnClickListener(this::notToday);
    }

    private void send(View view) {
        dismiss();
        if (listener != null) {
            listener.onSendClick();
        }
    }

    /**
     * Silences the question until midnight, then sends.
     */
    private void notToday(View view) {
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        SharedPreferences preferences = activity.getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE);
        preferences.edit().putLong("giftTodayNotTips", endOfDay.getTimeInMillis()).apply();
        send(view);
    }
}
