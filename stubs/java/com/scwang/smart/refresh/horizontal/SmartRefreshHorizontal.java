package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshHorizontal (io.github.scwang90:refresh-layout-horizontal is not served).
 * It is the served SmartRefreshLayout; the obfuscated members the callers use hand on to it:
 * M = setOnRefreshListener, L = setOnLoadMoreListener, z = finishRefresh, u = finishLoadMore,
 * K = setNoMoreData.
 */
public class SmartRefreshHorizontal extends SmartRefreshLayout {
    public SmartRefreshHorizontal(Context context) {
        super(context);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout M(OnRefreshListener listener) {
        return setOnRefreshListener(listener);
    }

    public RefreshLayout L(OnLoadMoreListener listener) {
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout z() {
        return finishRefresh();
    }

    public RefreshLayout u() {
        return finishLoadMore();
    }

    public RefreshLayout K(boolean noMoreData) {
        return setNoMoreData(noMoreData);
    }
}
