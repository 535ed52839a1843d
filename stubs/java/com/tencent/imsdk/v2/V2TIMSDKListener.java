/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk): see V2TIMManager.
 */
package com.tencent.imsdk.v2;

/**
 * Stand-in for V2TIMSDKListener, the SDK's sign-in state callbacks; callers override what they
 * follow.
 */
public abstract class V2TIMSDKListener {
    /** The user signature (here the session token) is no longer accepted; the SDK has signed out. */
    public void onUserSigExpired() {
    }
}
