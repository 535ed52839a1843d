package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;

import app.base.BaseFragment;
import app.message.MessageFilterCallback;
import app.model.ConversationItem;

/**
 * Page 1 of the message tab ("intimacy"): the conversations whose peer has intimacy with the
 * signed-in user ({@link MessageSource#TYPE_INTIMACY}), highest intimacy first (see
 * {@link #applyMessageFilter}). Reuses R.layout.app_fragment_item_message with its notification
 * and task bars hidden (srl_refresh, rv_conversation, cl_notification, ll_female_user_task).
 */
public class MessageListFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView conversationList;
    public MessageSource source;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_item_message;
    }

    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        findView(R.id.cl_notification).setVisibility(View.GONE);
        findView(R.id.ll_female_user_task).setVisibility(View.GONE);
        refreshLayout = findView(R.id.srl_refresh);
        conversationList = findView(R.id.rv_conversation);
        source = new MessageSource(getActivity(), this, refreshLayout, conversationList, MessageSource.TYPE_INTIMACY)
                .setListener(new MessageFilterCallback(this))
                .start();
    }

    @Override
    public void onFragmentResume() {
        if (source != null) {
            source.reload();
        }
    }

    /** Sorts by intimacy, highest first (pinned rows stay on top); the same list comes back. */
    @SuppressWarnings("unchecked")
    public static List applyMessageFilter(MessageListFragment fragment, MessageSource source, List list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<ConversationItem> items = (List<ConversationItem>) list;
        Collections.sort(items, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Double.compare(intimacyOf(b), intimacyOf(a));
        });
        return items;
    }

    public static double intimacyOf(ConversationItem item) {
        if (item.getUser() == null || item.getUser().getIntimacy() == null) {
            return 0;
        }
        return item.getUser().getIntimacy();
    }
}
