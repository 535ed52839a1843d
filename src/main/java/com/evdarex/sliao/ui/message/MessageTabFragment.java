package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.BaseFragment;
import app.events.QmdEvent;
import core.GlobalEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A message-tab page listing private conversations only ({@link MessageSource#TYPE_PRIVATE}, no
 * group rows). It listens for QmdEvent (registered in the EventBus index under this class) and
 * reloads the list when one arrives. Reuses R.layout.app_fragment_item_message with its bars
 * hidden (srl_refresh, rv_conversation, cl_notification, ll_female_user_task).
 */
public class MessageTabFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView conversationList;
    public MessageSource source;

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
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
        source = new MessageSource(getActivity(), this, refreshLayout, conversationList, MessageSource.TYPE_PRIVATE).start();
        GlobalEventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        GlobalEventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQmdEvent(QmdEvent event) {
        if (source != null) {
            source.reload();
        }
    }
}
