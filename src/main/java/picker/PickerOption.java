package picker;

import pickerdata.PickerItem;

/**
 * One entry of the chat price pickers of the charge settings: the price (coins), its label shown
 * on the wheel, and whether the user's level allows it.
 */
public class PickerOption implements PickerItem {
    private boolean available;
    private String name;
    private long price;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    @Override
    public String getPickerViewText() {
        return name == null ? String.valueOf(price) : name;
    }
}
