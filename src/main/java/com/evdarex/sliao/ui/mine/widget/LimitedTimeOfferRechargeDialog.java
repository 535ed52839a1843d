/*
 * A time-limited offer built on GoodsPayDialog. The constructor puts the offers into goods so that
 * the showGoods call in initView chooses among them, and it stores the deadline. The countdown
 * lives from onStart to onStop: onStart builds a CountDownTimer from the time left, and onStop
 * cancels it. A deadline already past, or the timer reaching its end, dismisses the dialog. Item
 * taps select a pack, the confirm button calls pay, and from is always null.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.lingxinapp.live.R;

import java.util.List;
import java.util.Locale;

import app.mine.share.LimitedTimeOfferCloseClickListener;
import app.mine.share.LimitedTimeOfferConfirmClickListener;
import app.mine.share.LimitedTimeOfferItemClickListener;

/**
 * The first-recharge offer with a deadline: the offered packs, the time left (the offer closes
 * itself when it runs out), buy and close. Layout: R.layout.app_dialog_limited_time_offer_recharge
 * (rv_goods, tv_countdown, btn_confirm, iv_close).
 */
public class LimitedTimeOfferRechargeDialog extends GoodsPayDialog {

    /** End of the offer in epoch milliseconds. */
    public long deadline;
    public TextView countdownText;
    public CountDownTimer timer;

    /**
     * The deadline is in epoch milliseconds so it can be compared with System.currentTimeMillis.
     */
    public LimitedTimeOfferRechargeDialog(Activity activity, List<GoodsInfoBean> offers, long deadline) {
        // No user is tied to this offer, so recharges pass a null from.
        super(activity, null);
        // Added before initView so the default pack is chosen among these offers.
        goods.addAll(offers);
        this.deadline = deadline;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_limited_time_offer_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // onTick writes into this view.
        countdownText = findViewById(R.id.tv_countdown);
        adapter.setOnItemClickListener(new LimitedTimeOfferItemClickListener(this));
        findViewById(R.id.btn_confirm).setOnClickListener(new LimitedTimeOfferConfirmClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new LimitedTimeOfferCloseClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stopped dialog does not keep ticking. The field is cleared so the next onStart builds
        // a fresh timer from the remaining time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void startCountdown() {
        // Cancelling any earlier timer keeps two timers from both writing the text and both
        // dismissing.
        if (timer != null) {
            timer.cancel();
        }
        // The time left is taken from the clock on each start, so time spent away from the dialog
        // still counts.
        long left = deadline - System.currentTimeMillis();
        // A deadline at or before now closes the dialog at once without a timer.
        if (left <= 0) {
            dismiss();
            return;
        }
        // One tick per second for the remaining milliseconds.
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example 3725000 ms is 3725 s, shown as 01:02:05. Hours are not capped at 24,
                // so 90000 s shows as 25:00:00.
                long seconds = millisUntilFinished / 1000;
                countdownText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        seconds / 3600, seconds / 60 % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // When time runs out the offer closes itself.
                dismiss();
            }
        };
        timer.start();
    }

    public static void handleItemClick(LimitedTimeOfferRechargeDialog dialog, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position comes from the adapter's click and selects the pack in that cell.
        dialog.select(position);
    }

    public static void handleConfirmClick(LimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.pay();
    }

    public static void handleCloseClick(LimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.dismiss();
    }
}
