/*
 * Holds price options, each with a name, a price and flags for availability, rating limit and
 * hiding.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class PriceOptions {
    public java.util.List<Option> options;

    public java.util.List<Option> getOptions() {
        return options;
    }

    public static class Option {
        public boolean available;
        /**
         * This field and hidden are boxed Booleans, unlike available, so a field the JSON omits
         * stays null instead of false, and unboxing that null throws.
         */
        public Boolean limitedByRating;
        public long price;
        public Boolean hidden;
        public String name;

        public boolean isAvailable() {
            return available;
        }

        public Boolean getLimitedByRating() {
            return limitedByRating;
        }

        public long getPrice() {
            return price;
        }

        public Boolean getHidden() {
            return hidden;
        }

        public String getName() {
            return name;
        }
    }
}
