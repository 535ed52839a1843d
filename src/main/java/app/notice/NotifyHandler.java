package app.notice;

import event.NotifyMessage;

/**
 * Receives the system-notice pushes that AppState dispatches, by notice type.
 */
public interface NotifyHandler {
    void handleNotify(int type, NotifyMessage message);
}
