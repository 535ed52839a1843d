package pickerview;

import pickerbuilder.DateDialogBuilder;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served) under the name the coin-detail
 * screen uses; the same stand-in as b5.c_2 with the library's names: setDate (the day shown first),
 * show.
 */
public class DateDialog extends b5.c_2 {

    public DateDialog(DateDialogBuilder builder) {
        super(builder);
    }

    public void setDate(Calendar calendar) {
        B(calendar);
    }

    public void show() {
        v();
    }
}
