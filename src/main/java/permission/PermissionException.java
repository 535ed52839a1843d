/*
 * Checked exception for permission failures that carries only a message string.
 */
package permission;

public class PermissionException extends Exception {
    public PermissionException(String msg) {
        super(msg);
    }
}
