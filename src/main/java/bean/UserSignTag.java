package bean;

/**
 * One personality tag on the tag editor: its text, its colour (a "#RRGGBB" string as the tag
 * catalogue gives it) and whether the user has chosen it.
 */
public class UserSignTag {
    private String name;
    private String color;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
