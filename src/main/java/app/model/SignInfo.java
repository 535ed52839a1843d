/*
 * Holds a user's sign-in state as read from JSON: how many times they have signed, whether today
 * is done, whether the feature is open, and a list of SignItem entries. Every field is public and
 * also has a getter and setter, so Gson and callers can use either.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class SignInfo {
    /**
     * Primitive fields keep their defaults when a key is missing from the JSON: signCount 0, and
     * todaySigned and funcOpen false.
     */
    public int signCount;
    public boolean todaySigned;
    /**
     * Stays null when the JSON has no items key.
     */
    public List<SignItem> items;
    public boolean funcOpen;

    public boolean isFuncOpen() {
        return funcOpen;
    }

    /**
     * isTodaySigned and getTodaySigned read the same field, as do isFuncOpen and getFuncOpen, so
     * either name gives the same answer.
     */
    public boolean isTodaySigned() {
        return todaySigned;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public boolean getTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    public List<SignItem> getItems() {
        return items;
    }

    public void setItems(List<SignItem> items) {
        this.items = items;
    }

    public boolean getFuncOpen() {
        return funcOpen;
    }

    public void setFuncOpen(boolean funcOpen) {
        this.funcOpen = funcOpen;
    }

    public static class SignItem {
        public int type;
        public String desc;
        public String icon;
        public int count;
        public boolean signed;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean getSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }
    }
}
