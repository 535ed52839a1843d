package app.events;

/**
 * Posted when an action needs real-person certification first; the user is sent to certify.
 */
public class NeedRealPersonEvent {
    public final String msg;

    public NeedRealPersonEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
