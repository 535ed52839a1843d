/*
 * Shows a paged list of coin exchange log entries with pull-to-refresh and load-more.
 * setWindowBackground binds the views, sets up the refresh layout and adapter, then requests the
 * first page. loadData asks UserManager for up to 20 entries after lastId and delivers the reply
 * on the main thread, tied to the activity lifecycle. onLoadSuccess replaces the list while
 * firstLoad is set and appends otherwise, then stores the last entry's id in lastId as the cursor.
 * A pull resets both fields so the reply replaces the list, and a failure ends both animations as
 * failed.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import common.DateFormatter;

import adapter.BaseAlbumAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.uber.autodispose.AutoDispose;

import java.util.List;

public class CoinExchangeDetailActivity extends BaseActivity {
    public BaseAlbumAdapter<ExchangeLogsBean.LogBean, BaseViewHolder> adapter;
    public RecyclerView recyclerView;
    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    /**
     * Decides whether a reply replaces or appends: true until the first non-empty page arrives,
     * and set back to true by a pull.
     */
    public boolean firstLoad = true;
    /**
     * Cursor sent with each request; a pull sends null, and each non-empty page sets it to that
     * page's last id.
     */
    public Long lastId = null;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_liao_coin_exchange_detail;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // The views are looked up here, so initRefreshAndList and loadData must run after these
        // assignments.
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_coin_detail);

        actionBar.setStyle(getString(R.string.app_liao_coin_exchange_detail_title));
        initRefreshAndList();
        // The first request goes out with firstLoad true and lastId null from the field
        // initializers.
        loadData();
    }

    public final void loadData() {
        UserManager.getInstance()
                   .getExchangeLogs(lastId, 20)
                   .observeOn(AndroidSchedulers.mainThread())
                   .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                   .subscribe(this::onLoadSuccess, this::onLoadError);
    }


    public final void initRefreshAndList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both are reset so the reply replaces the shown list instead of being appended
                // after it.
                firstLoad = true;
                lastId = null;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // lastId is kept, so the request continues after the last entry already shown.
                loadData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseAlbumAdapter<ExchangeLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_exchange_detail) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, ExchangeLogsBean.LogBean logBean) {
                holder.setText(R.id.tv_exchange_type, logBean.getTransactionName());
                // The time pattern comes from a string resource and is applied by DateFormatter.
                holder.setText(R.id.tv_exchange_date, DateFormatter.format(logBean.getTime(), CoinExchangeDetailActivity.this.getString(R.string.app_coin_detail_item_time)));
                // Positive amounts get a "+" and blue; zero and negatives are shown as is in red,
                // e.g. 50 shows "+50", -30 shows "-30" and 0 shows "0".
                if (logBean.getNum() > 0) {
                    holder.setText(R.id.tv_exchange_num, "+" + logBean.getNum());
                    holder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#3E9CFF"));
                } else {
                    holder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_exchange_num, String.valueOf(logBean.getNum()));
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * Reports the error through the TransferCallback found in ServiceLocator.
     */
    public final void onLoadError(Throwable throwable) {
        ServiceLocator
                .getInstance(TransferCallback.class)
                .onFailure(throwable);
        // Both animations are ended because the failing request may have come from either a pull
        // or a load-more.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * Handles one page; the shown list and the pull/load-more state depend on firstLoad and on the
     * page size.
     */
    public final void onLoadSuccess(ExchangeLogsBean exchangeLogsBean) {
        List<ExchangeLogsBean.LogBean> logs = exchangeLogsBean.getLogs();
        // The empty view is inflated only if none is present yet, and an empty first page clears
        // the list. lastId keeps its value.
        if (logs.isEmpty()) {
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            if (firstLoad) {
                adapter.setList(logs);
            }
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        } else {
            // The first non-empty page clears firstLoad, so every later page is appended.
            if (firstLoad) {
                firstLoad = false;
                adapter.setList(logs);
                refreshLayout.finishRefresh(true);
            } else {
                adapter.addData(logs);
            }
            // A page shorter than 20 is treated as the last one: the footer ends after 1000 ms as
            // successful with the no-more-data flag set, e.g. 12 entries stop load-more, while
            // exactly 20 allow another request that may come back empty.
            if (logs.size() < 20) {
                refreshLayout.finishLoadMore(1000, true, true);
            } else {
                refreshLayout.finishLoadMore(true);
            }
            // The id of the last entry is the cursor for the next page
            lastId = logs.get(logs.size() - 1).getId();
        }
    }
}
