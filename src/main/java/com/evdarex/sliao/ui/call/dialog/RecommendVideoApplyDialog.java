package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.SelfUserInfoEvent;
import event.UserInfoCacheEvent;

/**
 * The user's application to a recommended video call: shown like an incoming call order, and shown
 * again when the own profile changes (a VIP or coupon change alters the price line) or the other
 * user's cached profile does.
 */
public class RecommendVideoApplyDialog extends VideoAndVoiceApplyDialog {

    public RecommendVideoApplyDialog(Activity activity, long targetUserId) {
        super(activity, targetUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        refreshView();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        super.onUserInfoMemoryCacheChanged(event);
    }
}
