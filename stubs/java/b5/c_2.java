/*
 * Shows the picked range in a platform DatePicker inside an AlertDialog instead of the library's
 * wheel popup, so only a day can be chosen. The cancel listener is handed the DatePicker, whereas
 * the library passes it the cancel button.
 */
package b5;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import x4.b_2;

/**
 * Stand-in for Android-PickerView's TimePickerView (obfuscated b5.c_2; not served): a date picker
 * in a dialog, kept within the builder's range. B = setDate (the date shown first), v = show;
 * confirming reports the picked day (at 00:00) to the builder's listener.
 */
public class c_2 {
    private final b_2 builder;
    private final Calendar date = Calendar.getInstance();

    public c_2(b_2 builder) {
        this.builder = builder;
    }

    public void B(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    public void v() {
        DatePicker picker = new DatePicker(builder.context);
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        long shown = date.getTimeInMillis();
        if (builder.startDate != null) {
            shown = Math.max(shown, builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            shown = Math.min(shown, builder.endDate.getTimeInMillis());
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(shown);
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(builder.context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (builder.cancelListener != null) {
                        builder.cancelListener.onClick(picker);
                    }
                })
                .setPositiveButton(android.R.string.ok, (d, which) -> deliver(picker))
                .show();
    }

    private void deliver(View view) {
        DatePicker picker = (DatePicker) view;
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
        date.setTimeInMillis(picked.getTimeInMillis());
        if (builder.selectListener != null) {
            builder.selectListener.onTimeSelect(new Date(picked.getTimeInMillis()), view);
        }
    }
}
