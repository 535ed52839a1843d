package com.evdarex.sliao.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.chat.ImMessageDispatcher;
import app.notice.UserManager;

/**
 * The IM listener of an open chat screen (registered through follow.FollowRegistry while the
 * screen shows). For a group chat (userId null) it closes the screen when its group is deleted or
 * the signed-in user is kicked out of it; a private chat (userId set) has no group, so group
 * events leave it open.
 */
public class HeaderFollowClickListener extends ImMessageDispatcher.ImListenerAdapter {

    public final Activity activity;
    public final Long userId;

    public HeaderFollowClickListener(Activity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    /** The id of the group the screen shows, null for a private chat or before the chat is set. */
    public String getGroupId() {
        if (userId != null) {
            return null;
        }
        ChatLayout chatLayout = findChatLayout(activity.getWindow().getDecorView());
        if (chatLayout == null) {
            return null;
        }
        ChatInfo info = chatLayout.getChatInfo();
        return info == null ? null : info.getId();
    }

    private static ChatLayout findChatLayout(View view) {
        if (view instanceof ChatLayout) {
            return (ChatLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ChatLayout found = findChatLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean isThisGroup(String groupId) {
        String shown = getGroupId();
        return shown != null && shown.equals(groupId);
    }

    @Override
    public void onGroupDeleted(String groupId) {
        if (isThisGroup(groupId) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onGroupMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, String userList) {
        if (userList == null || !isThisGroup(groupId)) {
            return;
        }
        String self = String.valueOf(UserManager.getInstance().getUserId());
        for (String kicked : userList.split(",")) {
            if (kicked.trim().equals(self) && !activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
    }
}
