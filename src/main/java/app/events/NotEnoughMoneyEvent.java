package app.events;

/**
 * Posted when the balance does not cover an action; the user is offered to recharge.
 */
public class NotEnoughMoneyEvent {
    public final String msg;

    public NotEnoughMoneyEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
