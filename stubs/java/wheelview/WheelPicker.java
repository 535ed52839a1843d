package wheelview;

import pickerview.OptionsDialog;
import wheel.WheelPickerBuilder;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served) under the name the private
 * chat's price wheels use; the same stand-in as pickerview.OptionsDialog (b5.b_2) with the names:
 * setSelection = setSelectOptions (one wheel), setTitle = setTitleText.
 */
public class WheelPicker<T> extends OptionsDialog<T> {

    public WheelPicker(WheelPickerBuilder builder) {
        super(builder);
    }

    public void setSelection(int index) {
        F(index, 0);
    }

    public void setTitle(CharSequence text) {
        title = text;
    }
}
