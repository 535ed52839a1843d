package event;

/**
 * Posted when the server answers that the login token is no longer valid.
 */
public class TokenInvalidEvent {
    public final int code;
    public final String msg;

    public TokenInvalidEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
