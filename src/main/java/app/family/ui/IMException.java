package app.family.ui;

/**
 * Failure reported by the IM SDK: its error code and description (e.g. joining the world chat
 * group was refused).
 */
public class IMException extends Exception {
    public final int code;
    public final String desc;

    public IMException(int code, String desc) {
        super("IM error " + code + ": " + desc);
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
