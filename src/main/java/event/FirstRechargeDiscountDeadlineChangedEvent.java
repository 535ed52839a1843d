package event;

/**
 * Posted on the app's event bus: first recharge discount deadline changed.
 */
public class FirstRechargeDiscountDeadlineChangedEvent {
}
