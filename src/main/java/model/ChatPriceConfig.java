/*
 * Holds a list of chat price items, each with a price, a label, an enabled flag and a
 * ratingLimited string; price, label and enabled have setters, while ratingLimited has a getter
 * only.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ChatPriceConfig {
    /**
     * Left null by Gson when the JSON has no items field, so check before iterating.
     */
    public java.util.List<PriceItem> items;

    public java.util.List<PriceItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<PriceItem> items) {
        this.items = items;
    }

    public static class PriceItem {
        public long price;
        public String ratingLimited;
        public String label;
        public boolean enabled;

        /**
         * isEnabled and getEnabled both return the same enabled field; Gson maps the fields, not
         * these accessors.
         */
        public boolean isEnabled() {
            return enabled;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getRatingLimited() {
            return ratingLimited;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
