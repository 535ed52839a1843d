package event;

/**
 * Posted once the user has agreed to the privacy policy; services that may only start after
 * consent listen for it.
 */
public class PrivacyAgreedEvent {
}
