package app.bean;

/**
 * One row of a profile's basic info list: a title (age, height, ...) and its value.
 */
public class InfoItem {
    public String title;
    public String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
