package event;

/**
 * Posted when the session has ended: logout, an invalid token or a forced logout. Subscribers drop
 * what belongs to the old account.
 */
public class LogoutEvent {
}
