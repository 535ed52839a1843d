/*
 * Immutable description of one permission to request: its name, whether a rationale should be
 * shown, and whether it is required. The two-argument constructor leaves required false;
 * PermissionHelper.request builds items that way with showRationale true.
 */
package permission;

public class PermissionItem {
    public final String name;
    public final boolean required;
    public final boolean showRationale;

    public PermissionItem(String name, boolean showRationale) {
        this(name, showRationale, false);
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isShowRationale() {
        return showRationale;
    }

    public PermissionItem(String name, boolean showRationale, boolean required) {
        this.name = name;
        this.showRationale = showRationale;
        this.required = required;
    }
}
