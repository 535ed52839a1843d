package pickerview;

import java.util.List;

import pickerbuilder.OptionsDialogBuilder;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served) under the name the coin-detail
 * screen uses; the same stand-in as b5.b_2 with the library's names: setItems = setPicker (one
 * wheel), show.
 */
public class OptionsDialog<T> extends b5.b_2<T> {

    public OptionsDialog(OptionsDialogBuilder builder) {
        super(builder);
    }

    public void setItems(List<T> items) {
        B(items);
    }

    public void show() {
        v();
    }
}
