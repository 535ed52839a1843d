package push;

/**
 * The phone maker's push channel (the service that hands out the device push token).
 * OfflinePushManager looks it up in app.locator.ServiceLocator and starts it once the privacy
 * agreement is accepted; an implementation is registered there under this interface.
 */
public interface PushService {
    /** Starts the push channel (registers the device with the maker's push service). */
    void init();
}
