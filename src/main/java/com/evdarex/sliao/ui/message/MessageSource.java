package com.evdarex.sliao.ui.message;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.input.ConversationItemAdapter;
import app.events.ConversationsChangedEvent;
import app.events.CustomConversationsEvent;
import app.events.GreetConversationsChangedEvent;
import app.events.IntimacyConversationsChangedEvent;
import app.model.ConversationItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import core.GlobalEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Drives one conversation list: owns the adapter of the given RecyclerView (rows are
 * R.layout.app_item_conversation, bound by {@link ConversationItemAdapter}), fills it from
 * ApiClient.getConversations() narrowed by {@link #type}, reloads on pull-to-refresh and on the
 * conversation-changed events (registered in the EventBus index under this class), and unregisters
 * when the host fragment's view is destroyed.
 * A row tap opens the private chat (or the family home for a group row); the row's tv_top toggles
 * pinning locally and tv_delete deletes the conversation on the server.
 * The optional {@link ListFilter} gets the list after type filtering and may sort or narrow it (the
 * message home sorts pinned rows first); the {@link OnRefreshListener} runs on each pull-to-refresh.
 */
public class MessageSource {

    /** Every conversation. */
    public static final int TYPE_ALL = 0;
    /** Conversations whose peer has intimacy with the signed-in user. */
    public static final int TYPE_INTIMACY = 1;
    /** Private conversations only (no group rows). */
    public static final int TYPE_PRIVATE = 2;
    /** The message home: everything, the host adds its own header. */
    public static final int TYPE_HOME = 3;

    /** Called on every pull-to-refresh, before the list reloads. */
    public interface OnRefreshListener {
        void onRefresh(MessageSource source);
    }

    /** Gets the filtered list and returns the list to show (may be the same instance). */
    public interface ListFilter {
        List<ConversationItem> filter(MessageSource source, List<ConversationItem> list);
    }

    /**
     * Optional listener (every method has a default): onAttached once start() ran,
     * onRefreshRequested on pull-to-refresh, and two list hooks applied after the ListFilter.
     */
    public interface MessageSourceListener {
        default void onAttached() {
        }

        default void onRefreshRequested() {
        }

        default List sortTasks(MessageSource source, List list) {
            return list;
        }

        default List filterMessages(MessageSource source, List list) {
            return list;
        }
    }

    public final Activity activity;
    public final Fragment fragment;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final int type;
    public final OnRefreshListener refreshListener;
    public final ListFilter listFilter;
    public MessageSourceListener listener;
    public ConversationItemAdapter<ConversationItem, BaseViewHolder> adapter;
    public boolean started;

    public MessageSource(Activity activity, Fragment fragment, SmartRefreshLayout refreshLayout,
                         RecyclerView recyclerView, int type, OnRefreshListener refreshListener,
                         ListFilter listFilter) {
        this.activity = activity;
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.type = type;
        this.refreshListener = refreshListener;
        this.listFilter = listFilter;
    }

    public MessageSource(Activity activity, Fragment fragment, SmartRefreshLayout refreshLayout,
                         RecyclerView recyclerView, int type) {
        this(activity, fragment, refreshLayout, recyclerView, type, null, null);
    }

    public MessageSource setListener(MessageSourceListener listener) {
        this.listener = listener;
        return this;
    }

    public ConversationItemAdapter<ConversationItem, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public int getType() {
        return type;
    }

    /** Builds the adapter, hooks refresh/clicks/events and loads the list once. */
    public MessageSource start() {
        if (started) {
            return this;
        }
        started = true;
        adapter = new ConversationItemAdapter<ConversationItem, BaseViewHolder>(R.layout.app_item_conversation) {
        };
        adapter.addChildClickViewIds(R.id.tv_top, R.id.tv_delete);
        adapter.setOnItemClickListener((a, view, position) -> openConversation(adapter.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            ConversationItem item = adapter.getItem(position);
            if (view.getId() == R.id.tv_top) {
                togglePinned(item);
            } else if (view.getId() == R.id.tv_delete) {
                delete(item);
            }
        });
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(adapter);
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnRefreshListener(layout -> {
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
                if (listener != null) {
                    listener.onRefreshRequested();
                }
                reload();
            });
        }
        GlobalEventBus.getDefault().register(this);
        if (fragment != null) {
            fragment.getViewLifecycleOwner().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stop();
                }
            });
        }
        reload();
        if (listener != null) {
            listener.onAttached();
        }
        return this;
    }

    /**
     * Adds the view above the rows (kept across reloads). The host hands it over hidden; it shows
     * once it stands above the loaded rows.
     */
    public MessageSource setHeaderView(View headerView) {
        if (adapter != null && headerView != null && headerView.getParent() == null) {
            adapter.addHeaderView(headerView);
            headerView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void stop() {
        if (GlobalEventBus.getDefault().isRegistered(this)) {
            GlobalEventBus.getDefault().unregister(this);
        }
    }

    /** Reads the current conversations, filters and shows them; ends a running refresh. */
    @SuppressWarnings("unchecked")
    public void reload() {
        if (adapter == null) {
            return;
        }
        List<ConversationItem> list = select(ApiClient.getInstance().getConversations());
        if (listFilter != null) {
            list = listFilter.filter(this, list);
        }
        if (listener != null) {
            list = listener.sortTasks(this, list);
            list = listener.filterMessages(this, list);
        }
        adapter.setList(list == null ? new ArrayList<>() : list);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public List<ConversationItem> select(List<ConversationItem> all) {
        List<ConversationItem> out = new ArrayList<>();
        if (all == null) {
            return out;
        }
        for (ConversationItem item : all) {
            if (item == null) {
                continue;
            }
            switch (type) {
                case TYPE_INTIMACY:
                    if (item.getUser() != null && item.getUser().getIntimacy() != null
                            && item.getUser().getIntimacy() > 0) {
                        out.add(item);
                    }
                    break;
                case TYPE_PRIVATE:
                    if (item.getUser() != null) {
                        out.add(item);
                    }
                    break;
                default:
                    out.add(item);
            }
        }
        return out;
    }

    /** The peer's user id of a private row, 0 for a group row. */
    public static long peerUserId(ConversationItem item) {
        ConversationItem.Peer peer = item == null ? null : item.getUser();
        if (peer == null) {
            peer = item == null ? null : item.getPeer();
        }
        if (peer == null) {
            return 0;
        }
        TUser user = peer.getUserInfo() != null ? peer.getUserInfo() : peer.getUser();
        return user == null ? 0 : user.getUserId();
    }

    public void openConversation(ConversationItem item) {
        if (item == null || activity == null) {
            return;
        }
        long userId = peerUserId(item);
        if (userId != 0) {
            ActivityNavigator.getInstance().openPrivateChat(activity, userId, false);
        } else if (item.getGroup() != null) {
            ActivityNavigator.getInstance().openHomeFamily(activity);
        }
    }

    /** Pins or unpins the row locally; pinned rows go first, newest pin first. */
    public void togglePinned(ConversationItem item) {
        if (item == null) {
            return;
        }
        item.top = !item.top;
        item.topTime = item.top ? Long.valueOf(System.currentTimeMillis()) : null;
        List<ConversationItem> data = new ArrayList<>(adapter.getData());
        Collections.sort(data, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            long ta = a.getTopTime() == null ? 0 : a.getTopTime();
            long tb = b.getTopTime() == null ? 0 : b.getTopTime();
            return Long.compare(tb, ta);
        });
        adapter.setList(data);
    }

    /** Deletes a private conversation on the server and drops the row. */
    public void delete(ConversationItem item) {
        long userId = peerUserId(item);
        if (userId == 0) {
            return;
        }
        ApiClient.getInstance().deleteConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> adapter.remove(item), Throwable::printStackTrace);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationsChanged(ConversationsChangedEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreetConversationsChanged(GreetConversationsChangedEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomConversationsChanged(CustomConversationsEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIntimacyConversationsChanged(IntimacyConversationsChangedEvent event) {
        reload();
    }
}
