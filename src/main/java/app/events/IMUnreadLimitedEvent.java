package app.events;

/**
 * Posted when messaging is limited because too many messages are unanswered.
 */
public class IMUnreadLimitedEvent {
    public final String msg;

    public IMUnreadLimitedEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
