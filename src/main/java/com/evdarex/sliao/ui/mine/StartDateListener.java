/*
 * Handles clicks on CoinDetailActivity's start-date field. Each click builds a day-precision date
 * picker ranging from the given calendar up to now, preselected with the field's text or today's
 * date. The picked date, or null on cancel, goes to setStartDate, which updates the field and
 * reloads the list.
 */
package com.evdarex.sliao.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.util.TimeFormatter;

import app.media.ClickThrottleListener;
import pickerbuilder.DateDialogBuilder;
import pickerview.DateDialog;
import common.DateFormatter;

import java.util.Calendar;
import java.util.Date;

public class StartDateListener implements ClickThrottleListener {
    public final CoinDetailActivity activity;
    /**
     * This is the same instance the activity uses as the end picker's lower bound, so changing it
     * changes both ranges.
     */
    public final Calendar calendar;
    public final TextView timeText;

    public StartDateListener(CoinDetailActivity activity, Calendar calendar, TextView timeText) {
        this.activity = activity;
        this.calendar = calendar;
        this.timeText = timeText;
    }

    private void onDatePicked(Date date, View v) {
        activity.setStartDate(date);
    }

    @Override
    public void onThrottleClick(View v) {
        // The picker is rebuilt on each click so that its upper bound is the current time.
        DateDialog startPicker = new DateDialogBuilder(activity, (date, v1) -> onDatePicked(date, v1))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRange(calendar, Calendar.getInstance())
                .setCancelListener(view -> onDateCleared(view))
                .build();
        startPicker.setDate(TimeFormatter.parseDate(TextUtils.isEmpty(timeText.getText().toString()) ? DateFormatter.formatDate(new Date(), "yyyy-MM-dd") : timeText.getText().toString()));
        startPicker.show();
    }

    private void onDateCleared(View v) {
        activity.setStartDate(null);
    }

    // Static entry points of the throttled click classes (one per action).

    /** CoinDetailClick: opens the start-date picker. */
    public static void handleClick(StartDateListener listener, View view) {
        // Delegates to onThrottleClick.
        listener.onThrottleClick(view);
    }
}
