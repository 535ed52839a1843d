package wheel;

import android.content.Context;

import pickerbuilder.OptionsDialogBuilder;
import wheelview.WheelPicker;

/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (not served) under the name the private
 * chat's price wheels use; the same stand-in as pickerbuilder.OptionsDialogBuilder (x4.a_2) with
 * the names: setVisibleCount = setItemVisibleCount, setDefaultIndex = setSelectOptions, build.
 */
public class WheelPickerBuilder extends OptionsDialogBuilder {

    public WheelPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }

    public WheelPickerBuilder setVisibleCount(int count) {
        e(count);
        return this;
    }

    public WheelPickerBuilder setDefaultIndex(int index) {
        h(index);
        return this;
    }

    @Override
    public <T> WheelPicker<T> build() {
        return new WheelPicker<>(this);
    }
}
