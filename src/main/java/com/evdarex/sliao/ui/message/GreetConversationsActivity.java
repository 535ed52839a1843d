package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.api.im.ImExtraApi;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The people the signed-in user's greetings went to (one-tap greetings from the message page),
 * newest first; a row opens the chat with them. Layout:
 * R.layout.app_activity_greet_conversations (vw_status, actionbar, rv_user, tv_empty; item
 * R.layout.app_item_greet_conversation with iv_user_avatar, tv_user_name, tv_user_info).
 */
public class GreetConversationsActivity extends BaseActivity {

    public static final int PAGE_SIZE = 20;

    public CustomActionBar actionBar;
    public RecyclerView userRecycler;
    public View emptyView;
    public BaseAlbumAdapter<TUser, BaseViewHolder> adapter;
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_greet_conversations;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_greet_conversations_title));
        userRecycler = findViewById(R.id.rv_user);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_greet_conversation) {
            @Override
            public void convert(BaseViewHolder holder, TUser user) {
                ImageLoader.getInstance().loadThumbnail(GreetConversationsActivity.this, user.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, user.getShowName());
                holder.setText(R.id.tv_user_info, user.getAge() == null ? "" : getString(R.string.app_common_format_age, user.getAge()));
            }
        };
        adapter.setOnItemClickListener((a, view, position) ->
                ActivityNavigator.getInstance().openPrivateChat(this, adapter.getItem(position).getUserId(), false));
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        userRecycler.setAdapter(adapter);
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    public final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        ImExtraApi.fetchGreetUsers(page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::addPage, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void addPage(List<TUser> users) {
        hasMore = users.size() >= PAGE_SIZE;
        page++;
        adapter.addData(users);
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
