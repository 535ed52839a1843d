/*
 * Stand-in for the Tencent IM SDK's internal com.tencent.imsdk.common.IMCallback (from the later
 * "plus" SDK, not served): the internal callback that forwards to a V2TIM callback.
 */
package com.tencent.imsdk.common;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * Wraps a V2TIMValueCallback (success(value) -> onSuccess(value)) or a V2TIMCallback
 * (success(anything) -> onSuccess()); fail -> onError. Calls are passed on to the main looper.
 */
public class IMCallback<T> {
    private final V2TIMValueCallback<T> valueCallback;
    private final V2TIMCallback callback;

    public IMCallback(V2TIMValueCallback<T> valueCallback) {
        this.valueCallback = valueCallback;
        this.callback = null;
    }

    public IMCallback(V2TIMCallback callback) {
        this.valueCallback = null;
        this.callback = callback;
    }

    public void success(T data) {
        ImRelay.onMain(() -> {
            if (valueCallback != null) {
                valueCallback.onSuccess(data);
            } else if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void fail(int code, String desc) {
        ImRelay.onMain(() -> {
            if (valueCallback != null) {
                valueCallback.onError(code, desc);
            } else if (callback != null) {
                callback.onError(code, desc);
            }
        });
    }
}
