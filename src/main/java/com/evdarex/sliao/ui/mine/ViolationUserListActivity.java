/*
 * Lists banned accounts by supplying three hooks to PagedListActivity: fetchPage asks UserApi for
 * one page, pageItems pulls the rows out of the response, and convertItem fills one row.
 * setWindowBackground sets up the list with the item layout and only then requests the first page.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.sliao.ui.common.PagedListActivity;
import com.lingxinapp.live.R;

import java.util.List;

import app.api.user.UserApi;
import app.mine.click.ViolationUserListClickListener;
import common.DateFormatter;
import io.reactivex.Single;

/**
 * The public list of accounts banned for breaking the rules: who, why and when, page by page.
 * Layout: R.layout.app_activity_violation_user_list (vw_status, iv_back, rv_user, tv_empty; item
 * R.layout.app_item_violation_user with iv_user_avatar, tv_user_name, tv_reason, tv_time).
 */
public class ViolationUserListActivity extends PagedListActivity<BanListBean.BanBean, BanListBean> {

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_violation_user_list;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new ViolationUserListClickListener(this));
        // The list must exist before loadPage delivers rows into it.
        initList(R.layout.app_item_violation_user);
        loadPage();
    }

    @Override
    public Single<BanListBean> fetchPage(int pageNo, int pageSize) {
        // Page number and size are passed through unchanged. Their base and default come from
        // PagedListActivity.
        return UserApi.fetchBanList(pageNo, pageSize);
    }

    @Override
    public List<BanListBean.BanBean> pageItems(BanListBean bean) {
        return bean.getList();
    }

    @Override
    public void convertItem(BaseViewHolder holder, BanListBean.BanBean item) {
        // The avatar and name come from the base class's bindUser, shared with other paged lists.
        bindUser(holder, item.getUser());
        holder.setText(R.id.tv_reason, item.getReason());
        // Shown as year-month-day and a 24-hour hour:minute time.
        holder.setText(R.id.tv_time, DateFormatter.format(item.getTime(), "yyyy-MM-dd HH:mm"));
    }

    /** Back. */
    public static void handleClick(ViolationUserListActivity activity, View v) {
        activity.finish();
    }
}
