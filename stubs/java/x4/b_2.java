package x4;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import b5.c_2;

/**
 * Stand-in for Android-PickerView's TimePickerBuilder (obfuscated x4.b_2; not served):
 * c = setRangDate(start, end) (either may be null: no limit on that side), b = build.
 */
public class b_2 {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    public final Context context;
    public final OnTimeSelectListener selectListener;
    public Calendar startDate;
    public Calendar endDate;
    /** Told when the picker is dismissed with cancel (may be null). */
    public View.OnClickListener cancelListener;

    public b_2(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public b_2 c(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public c_2 b() {
        return new c_2(this);
    }
}
