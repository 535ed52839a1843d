/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

/**
 * Stand-in for V2TIMAdvancedMsgListener: hears new messages and revocations. As in the SDK it is
 * an abstract class whose methods default to ignoring the event; called on the main looper.
 */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
