package pickerdata;

/**
 * Stand-in for Android-PickerView's IPickerViewData (com.contrarywind:Android-PickerView, not
 * served): an option that gives the text its wheel shows. Options that do not implement it are
 * shown by toString().
 */
public interface PickerItem {
    String getPickerViewText();
}
