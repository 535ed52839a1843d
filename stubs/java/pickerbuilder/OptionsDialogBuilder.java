package pickerbuilder;

import android.content.Context;

import pickerview.OptionsDialog;

/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (not served) under the name the
 * coin-detail screen uses; the same stand-in as x4.a_2 with the library's method names:
 * setTextSize = setContentTextSize, setSelectOption = setSelectOptions, build.
 */
public class OptionsDialogBuilder extends x4.a_2 {

    public OptionsDialogBuilder(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }

    public OptionsDialogBuilder setTextSize(int sizeSp) {
        d(sizeSp);
        return this;
    }

    public OptionsDialogBuilder setSelectOption(int option1) {
        h(option1);
        return this;
    }

    public <T> OptionsDialog<T> build() {
        return new OptionsDialog<>(this);
    }
}
