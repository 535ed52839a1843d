/*
 * Shows a countdown to a stored deadline, driving a CountDownTimer that rewrites the text each
 * second and hides the view when time runs out. The deadline comes from setDeadline, either
 * directly or from events on GlobalEventBus. The view subscribes on attach and unsubscribes on
 * detach, which also stops the timer. Reattaching restarts the countdown from the stored deadline.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

import app.dialog.FirstRechargeCountdownClick;
import app.events.FirstRechargeDiscountDeadlineEvent;
import app.navigation.ActivityNavigator;
import core.GlobalEventBus;

/**
 * The time left of the first-recharge discount (hh:mm:ss), hidden when there is none; a tap opens
 * the recharge page. It follows deadline changes on the app's event bus while attached.
 */
public class FirstRechargeDiscountCountdownView extends AppCompatTextView {

    private CountDownTimer timer;
    /**
     * Epoch ms, kept so onAttachedToWindow can restart the timer after a detach; it stays 0 until
     * set, which keeps the view hidden.
     */
    private long deadline;

    public FirstRechargeDiscountCountdownView(Context context) {
        this(context, null);
    }

    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new FirstRechargeCountdownClick());
        setVisibility(GONE);
    }

    /**
     * The end of the discount in epoch milliseconds; 0 or a past time hides the view.
     */
    public void setDeadline(long deadline) {
        this.deadline = deadline;
        // Any earlier timer is stopped first, so two timers never write the text at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        long left = deadline - System.currentTimeMillis();
        if (left <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // Example: 3725000 ms left gives 3725 s, shown as 01:02:05; hours are not wrapped,
                // so 90000 s shows 25:00:00.
                setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
            }
        };
        timer.start();
    }

    /**
     * MAIN makes setDeadline create the timer and change the view on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineEvent event) {
        setDeadline(event.getDeadline());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check skips registering when this view is already registered.
        if (!GlobalEventBus.getDefault().isRegistered(this)) {
            GlobalEventBus.getDefault().register(this);
        }
        // Detaching cancelled the timer, so this restarts it from the stored deadline, or hides
        // the view if the deadline is 0 or past.
        setDeadline(deadline);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GlobalEventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Opens the recharge page from the view's screen. */
    public static void handleClick(View view) {
        Context context = view.getContext();
        // Unwraps wrapper contexts to reach the activity; if none is found, the tap does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ActivityNavigator.getInstance().openRecharge((Activity) context, null);
        }
    }
}
