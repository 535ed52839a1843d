/*
 * Shows a discount-recharge prompt with a three-part styled title, a repeating two-minute
 * countdown, and confirm and cancel buttons whose clicks go to an optional listener. initView must
 * run before the dialog starts, because it binds the text views that the countdown and the click
 * code write to. The timer runs only between onStart and onStop: onStart begins a fresh countdown,
 * onStop cancels it, and each time the countdown ends it starts again from two minutes. Button
 * clicks reach the listener through the static onConfirmClick and onCancelClick, which call the
 * private notify methods.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.evdarex.uikit.dialog.BaseDialog;

import text.StringFormatter;

import app.media.DensityUtils;
import app.media.SpannableBuilder;
import dialog.exit.ExitDiscountRechargeDialogConfirmClick;
import dialog.exit.ExitDiscountRechargeDialogCancelClick;

public class ExitDiscountRechargeDialog extends BaseDialog {
    public TextView titleView;
    public TextView countdownView;
    public TextView confirmView;
    public TextView cancelView;
    /**
     * Optional; while it is null, confirm and cancel clicks have no effect.
     */
    public DiscountDialogListener listener;
    /**
     * Null whenever no countdown is running, because stopCountdown clears it after cancelling.
     */
    public CountDownTimer countdownTimer;

    public interface DiscountDialogListener {
        void onConfirm(ExitDiscountRechargeDialog dialog);

        void onCancel(ExitDiscountRechargeDialog dialog);
    }

    public ExitDiscountRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_discount_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        countdownView = findViewById(R.id.tv_countdown);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // The title has three segments, each 20dp converted to pixels for this context: a white
        // prefix, the discount text in a highlight colour, and a white suffix.
        SpannableBuilder.with(titleView)
                .text(getContext().getString(R.string.app_dialog_exit_first_recharge_title_prefix))
                .color(getContext().getResources().getColor(R.color.app_color_white))
                .size(DensityUtils.dpToPxWithContext(getContext(), 20.0F), false)
                .segment()
                .text(getContext().getString(R.string.app_dialog_exit_discount_recharge_title))
                .color(0xFFFFCA9D)
                .size(DensityUtils.dpToPxWithContext(getContext(), 20.0F), false)
                .segment()
                .text(getContext().getString(R.string.app_dialog_exit_first_recharge_title_suffix))
                .color(getContext().getResources().getColor(R.color.app_color_white))
                .size(DensityUtils.dpToPxWithContext(getContext(), 20.0F), false)
                .segment()
                .apply();
        // Each handler is built with this dialog, so a click can find its way back to the dialog's
        // listener.
        confirmView.setOnClickListener(new ExitDiscountRechargeDialogConfirmClick(this));
        cancelView.setOnClickListener(new ExitDiscountRechargeDialogCancelClick(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This start pairs with the cancel in onStop, so every time the dialog is shown the timer
        // begins again at two minutes.
        startCountdown();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCountdown();
    }

    public void setListener(DiscountDialogListener listener) {
        this.listener = listener;
    }

    private void notifyConfirm(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void notifyCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    public final void startCountdown() {
        // Cancelling first keeps at most one timer alive, including when onFinish calls back into
        // this method.
        stopCountdown();
        // Two minutes: 2 * 60 * 1000 = 120000 ms.
        final long duration = 2 * 60 * 1000L;
        // Shows the full time, 2：00：00, at once instead of waiting for the first tick.
        updateCountdownText(duration);
        // The 16 ms tick interval lets the last field change many times each second.
        countdownTimer = new CountDownTimer(duration, 16) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // the countdown starts over once it runs out
                startCountdown();
            }
        };
        countdownTimer.start();
    }

    public final void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public final void updateCountdownText(long millisUntilFinished) {
        // For 119500 ms left: second = 119, minutes = 1, seconds = 59, and the 500 ms remainder
        // becomes 500 * 60 / 1000 = 30, so the text is 1：59：30 with full-width colons.
        long second = millisUntilFinished / 1000;
        long minutes = second / 60;
        long seconds = second - minutes * 60;
        // sub-second remainder scaled to 0..59
        long millis = (millisUntilFinished - second * 1000) * 60 / 1000;
        countdownView.setText(StringFormatter.format("%1$d：%2$02d：%3$02d", minutes, seconds, millis));
    }

    /** Entry for the throttled click listeners of dialog.exit: same as the view's own listener. */
    public static void onConfirmClick(ExitDiscountRechargeDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    /**
     * Cancel counterpart of onConfirmClick: it forwards to notifyCancel, which does nothing if no
     * listener is set.
     */
    public static void onCancelClick(ExitDiscountRechargeDialog dialog, View view) {
        dialog.notifyCancel(view);
    }
}
