package com.evdarex.sliao.ui.common;

import android.os.Bundle;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import java.util.List;

import app.navigation.ActivityNavigator;

/**
 * A page-by-page list of users (a reply is the list of users itself) under an action bar with a
 * title; a row shows avatar, name and age (tv_user_info) and opens the private chat with the user.
 * Layout: vw_status, actionbar, rv_user, tv_empty; rows with iv_user_avatar, tv_user_name, tv_user_info.
 */
public abstract class ChatUserListActivity extends PagedListActivity<TUser, List<TUser>> {

    public CustomActionBar actionBar;

    /** The string resource of the action bar title. */
    public abstract int getTitleResId();

    /** The layout of one row. */
    public abstract int getItemLayoutId();

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(getTitleResId()));
        initList(getItemLayoutId());
        adapter.setOnItemClickListener((a, view, position) ->
                ActivityNavigator.getInstance().openPrivateChat(this, adapter.getItem(position).getUserId(), false));
        loadPage();
    }

    @Override
    public List<TUser> pageItems(List<TUser> users) {
        return users;
    }

    @Override
    public void convertItem(BaseViewHolder holder, TUser user) {
        bindUser(holder, user);
        holder.setText(R.id.tv_user_info, user.getAge() == null ? "" : getString(R.string.app_common_format_age, user.getAge()));
    }
}
