package app.events;

/**
 * Posted when an action needs identity certification first; the user is sent to certify.
 */
public class NeedCertifyEvent {
    public final String msg;

    public NeedCertifyEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
