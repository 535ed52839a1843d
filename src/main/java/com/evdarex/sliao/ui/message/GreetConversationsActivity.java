package com.evdarex.sliao.ui.message;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.common.ChatUserListActivity;
import com.lingxinapp.live.R;

import java.util.List;

import app.api.im.ImExtraApi;
import io.reactivex.Single;

/**
 * The people the signed-in user's greetings went to (one-tap greetings from the message page),
 * newest first; a row opens the chat with them. Layout:
 * R.layout.app_activity_greet_conversations (vw_status, actionbar, rv_user, tv_empty; item
 * R.layout.app_item_greet_conversation with iv_user_avatar, tv_user_name, tv_user_info).
 */
public class GreetConversationsActivity extends ChatUserListActivity {

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_greet_conversations;
    }

    @Override
    public int getTitleResId() {
        return R.string.app_greet_conversations_title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.app_item_greet_conversation;
    }

    @Override
    public Single<List<TUser>> fetchPage(int pageNo, int pageSize) {
        return ImExtraApi.fetchGreetUsers(pageNo, pageSize);
    }
}
