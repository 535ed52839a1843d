package app.notice;

import mg.PushMessage;

/**
 * Receives the server pushes the app state dispatches, by push type.
 */
public interface MessageListener {
    void onMessage(int type, PushMessage message);
}
