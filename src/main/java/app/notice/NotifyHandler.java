package app.notice;

import event.NotifyMessage;

/**
 * Receives the system-notice pushes the app state dispatches, by notice type.
 */
public interface NotifyHandler {
    void handleNotify(int type, NotifyMessage message);
}
