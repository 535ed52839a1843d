package pickerbuilder;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import pickerview.DateDialog;

/**
 * Stand-in for Android-PickerView's TimePickerBuilder (not served) under the name the coin-detail
 * screen uses; the same stand-in as x4.b_2 with the library's method names: setType (which of
 * year/month/day/hour/minute/second are shown; the stand-in's picker shows the date), setRange =
 * setRangDate, setCancelListener = addOnCancelClickListener, build.
 */
public class DateDialogBuilder extends x4.b_2 {
    private boolean[] type = {true, true, true, false, false, false};

    public DateDialogBuilder(Context context, OnTimeSelectListener listener) {
        super(context, listener);
    }

    public DateDialogBuilder setType(boolean[] type) {
        if (type != null) {
            this.type = type.clone();
        }
        return this;
    }

    public boolean[] getType() {
        return type.clone();
    }

    public DateDialogBuilder setRange(Calendar startDate, Calendar endDate) {
        c(startDate, endDate);
        return this;
    }

    public DateDialogBuilder setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public DateDialog build() {
        return new DateDialog(this);
    }
}
