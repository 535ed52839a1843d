package app.notice;

import mg.PushMessage;

/**
 * Receives the server pushes that AppState dispatches, by push type.
 */
public interface MessageListener {
    void onMessage(int type, PushMessage message);
}
