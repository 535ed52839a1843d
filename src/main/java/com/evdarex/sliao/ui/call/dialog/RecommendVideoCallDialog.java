package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;

/**
 * A video call the server recommends to the user: shown like an incoming call order (the other
 * user, the price, a countdown to the order's end), and kept up to date from the user caches.
 */
public class RecommendVideoCallDialog extends VideoAndVoiceApplyDialog {

    public RecommendVideoCallDialog(Activity activity, long targetUserId) {
        super(activity, targetUserId);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        super.onUserInfoMemoryCacheChanged(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoCacheEvent event) {
        super.onUserExtendInfoMemoryCacheChanged(event);
    }
}
