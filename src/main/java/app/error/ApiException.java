/*
 * Checked exception that pairs an int code, readable directly or through getCode, with a message.
 */
package app.error;

public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
