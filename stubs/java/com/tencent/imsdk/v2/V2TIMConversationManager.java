/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.ImRelay;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for V2TIMConversationManager: tells its listeners of a conversation that changed. */
public class V2TIMConversationManager {
    private static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    static V2TIMConversationManager getInstance() {
        return INSTANCE;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners (on the main looper) that the conversation changed. */
    void changed(V2TIMConversation conversation) {
        ImRelay.onMain(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onConversationChanged(Collections.singletonList(conversation));
            }
        });
    }
}
