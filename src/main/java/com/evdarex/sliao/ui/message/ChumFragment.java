/*
 * Loads mutual-follow users page by page with fetchChums and shows them through a list adapter.
 * Pull-to-refresh and the first load call load(null), which replaces the list; load-more calls
 * load(lastUserId), which appends. showPage moves the cursor to the last user of each non-empty
 * page. It allows further load-more only when a page came back full. A row tap opens the user's
 * page and the row's child button opens the private chat, both by that row's user id.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.BaseAlbumAdapter;
import app.base.BaseFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The "chum" page of fans/follow: the users who follow the signed-in user and are followed back,
 * paged by the last user id (GET /api/user/friend/list lastUserId?, pageSize -> TUser[]). A row opens
 * the user's home page; its follow button stays hidden (they are mutual already) and tapping the
 * row's btn_follow_user_room opens the private chat.
 * Layout R.layout.app_fragment_fans_follow (srl_refresh, rv_fans_follow); rows
 * R.layout.app_item_fans_follow (iv_user_header, tv_user_name, tv_user_sign, tv_user_age,
 * btn_follow_user_room).
 */
public class ChumFragment extends BaseFragment {

    /**
     * Sent as pageSize and also used as the full-page threshold: a page with fewer users ends
     * paging.
     */
    public static final int PAGE_SIZE = 20;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseAlbumAdapter<TUser, BaseViewHolder> adapter;
    /** Paging cursor: null for the first page, else the last user id shown. */
    public Long lastUserId;

    public static ChumFragment newInstance() {
        return new ChumFragment();
    }

    /** One page of mutual follows after lastUserId (from the start when null). */
    public static Single<List<TUser>> fetchChums(Long lastUserId, int pageSize) {
        // The first page omits lastUserId entirely rather than sending null.
        Map<String, Object> params = new HashMap<>();
        if (lastUserId != null) {
            params.put("lastUserId", lastUserId);
        }
        params.put("pageSize", pageSize);
        // Copied into a resizable ArrayList, since Arrays.asList alone is fixed-size; an empty
        // array gives an empty list.
        return HttpClient.getInstance().request("/api/user/friend/list").params(params)
                .asBean(TUser[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_fans_follow;
    }

    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = findView(R.id.srl_refresh);
        recyclerView = findView(R.id.rv_fans_follow);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        adapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            public void convert(BaseViewHolder helper, TUser user) {
                ImageLoader.getInstance().loadThumbnail(requireContext(), user.getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_header), null);
                helper.setText(R.id.tv_user_name, user.getShowName());
                helper.setText(R.id.tv_user_sign, user.getSign());
                // The age is shown only when a birthday is set; otherwise the field is blank.
                helper.setText(R.id.tv_user_age, user.getBirthday() == null ? "" : String.valueOf(user.getAge()));
                // Hidden on every row, since every listed user is already followed.
                helper.setGone(R.id.btn_follow_user_room, true);
            }
        };
        // getItem(position) reads the adapter's current list at tap time, so the user id matches
        // the row as shown.
        adapter.setOnItemClickListener((a, v, position) ->
                ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), adapter.getItem(position).getUserId()));
        adapter.addChildClickViewIds(R.id.btn_follow_user_room);
        adapter.setOnItemChildClickListener((a, v, position) ->
                ActivityNavigator.getInstance().openPrivateChat(requireActivity(), adapter.getItem(position).getUserId(), false));
        recyclerView.setAdapter(adapter);
        // Refresh starts from the top; lastUserId is only replaced when a later showPage gets a
        // non-empty page.
        refreshLayout.setOnRefreshListener(layout -> load(null));
        refreshLayout.setOnLoadMoreListener(layout -> load(lastUserId));
        load(null);
    }

    public void load(Long after) {
        // after == null marks a first page, which showPage replaces rather than appends. The
        // subscription is tied to the view lifecycle, so a reply after the view is gone is
        // dropped.
        fetchChums(after, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(users -> showPage(after == null, users), e -> {
                    // Both finish calls run because the request may have come from either refresh
                    // or load-more; false marks the attempt as failed.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    public void showPage(boolean first, List<TUser> users) {
        if (first) {
            adapter.setList(users);
            refreshLayout.finishRefresh();
        } else {
            adapter.addData(users);
            refreshLayout.finishLoadMore();
        }
        // An empty page keeps the previous cursor.
        if (!users.isEmpty()) {
            lastUserId = users.get(users.size() - 1).getUserId();
        }
        // For example, 20 users keep load-more on and the next request starts after the 20th user;
        // 7 users or an empty page switch it off.
        refreshLayout.setEnableLoadMore(users.size() >= PAGE_SIZE);
    }
}
