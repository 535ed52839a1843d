package picker;

import model.ChatPriceConfig;
import pickerdata.PickerItem;

/**
 * A call price as a row of the private chat's price wheel: the price item, shown by its label.
 */
public class PricePickerItem extends ChatPriceConfig.PriceItem implements PickerItem {

    @Override
    public String getPickerViewText() {
        return getLabel();
    }
}
