package base;

/**
 * An entry of an indexed contact list (friend, group or group member): the name it is listed and
 * sorted under, whether it is shown, and whether a search may match it.
 */
public abstract class BaseProfile {
    public abstract boolean isDisplayable();

    public abstract String getDisplayName();

    public abstract boolean isSearchable();
}
