package app.events;

/**
 * Posted when video calls are limited after too many refused calls.
 */
public class IMVideoCallRefusedLimitedEvent {
    public final String msg;

    public IMVideoCallRefusedLimitedEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
