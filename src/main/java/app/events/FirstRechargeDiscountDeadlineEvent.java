package app.events;

/**
 * Posted on the app's event bus: first recharge discount deadline.
 */
public class FirstRechargeDiscountDeadlineEvent {
}
