package app.events;

/**
 * Posted when the daily greeting limit is reached.
 */
public class IMGreetLimitedEvent {
    public final String msg;

    public IMGreetLimitedEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
