package com.aliyun.aliyunface.api;

import android.content.Context;

/** Stand-in for Aliyun's ZIMFacadeBuilder (see ZIMFacade): makes the facade for a check. */
public final class ZIMFacadeBuilder {
    private ZIMFacadeBuilder() {
    }

    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
