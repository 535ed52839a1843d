package follow;

import app.chat.ChatManager;
import app.chat.ImMessageDispatcher;

/**
 * Registers the IM listener of an open chat screen with the chat manager's message dispatcher and
 * takes it off again when the screen goes. Registering the same listener twice has no further
 * effect.
 */
public final class FollowRegistry {

    private FollowRegistry() {
    }

    public static void register(ImMessageDispatcher.ImListener listener) {
        ImMessageDispatcher dispatcher = ChatManager.getInstance().getImDispatcher();
        if (dispatcher != null && listener != null && !dispatcher.listeners.contains(listener)) {
            dispatcher.addListener(listener);
        }
    }

    public static void unregister(ImMessageDispatcher.ImListener listener) {
        ImMessageDispatcher dispatcher = ChatManager.getInstance().getImDispatcher();
        if (dispatcher != null) {
            dispatcher.listeners.remove(listener);
        }
    }
}
