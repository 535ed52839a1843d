/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for V2TIMConversationListener: hears conversations change (a chat marked read: its
 * unread count). As in the SDK it is an abstract class whose methods default to ignoring the
 * event; called on the main looper.
 */
public abstract class V2TIMConversationListener {
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
