package app.events;

/**
 * Posted on the app's event bus: first recharge discount deadline.
 */
public class FirstRechargeDiscountDeadlineEvent {
    public final long deadline;

    public FirstRechargeDiscountDeadlineEvent(long deadline) {
        this.deadline = deadline;
    }

    public long getDeadline() {
        return deadline;
    }
}
