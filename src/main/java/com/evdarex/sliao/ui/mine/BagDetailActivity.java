/*
 * Shows a paged list of bag usage records with pull-to-refresh and load-more. setWindowBackground
 * finds the views and calls initList, which wires the refresh listener and the row adapter, then
 * calls autoRefresh to start the first request. requestLogs sends lastLogId as a cursor and hands
 * the result, on the main thread, to handleLogs or handleError. The firstPage and lastLogId fields
 * are shared between these steps: a refresh resets both, and each non-empty page moves the cursor
 * forward. A row whose description holds a number in square brackets gets a clickable span that
 * opens that user.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.navigation.ActivityNavigator;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import strings.StringUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import text.StringFormatter;

import common.DateFormatter;
import display.TextSpanBuilder;

import adapter.BaseAlbumAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.uber.autodispose.AutoDispose;

import java.util.List;

public class BagDetailActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Used only to decide when there is no more data; it is not sent with the request.
     */
    public final int pageSize = 20;
    /**
     * Stays true until a non-empty page is shown, and decides whether handleLogs replaces the list
     * or appends to it.
     */
    public boolean firstPage = true;
    public BaseAlbumAdapter<LogsBean.LogBean, BaseViewHolder> adapter;
    public Long lastLogId = null;//上次加载的最后一条的id，用来当游标，为null以为这第一次加载

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bag_detail;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_detail);
        actionBar.setStyle("背包使用记录");
        initList();

    }

    /**
     * 请求背包使用记录
     */
    public final void requestLogs() {
        // A null cursor asks for the first page; otherwise the id of the last shown row is sent.
        // AutoDispose disposes the subscription with this activity's lifecycle.
        UserManager.getAccount().getLogs(lastLogId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BagDetailActivity.this)))
                .subscribe(this::handleLogs, this::handleError);
    }


    public final void initList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both cursor fields are reset so that the response replaces the list instead of
                // being appended.
                firstPage = true;
                lastLogId = null;
                requestLogs();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The cursor is kept, so this response is appended after the last loaded row.
                requestLogs();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseAlbumAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            public void convert(BaseViewHolder helper, LogsBean.LogBean item) {
                if (TextUtils.isEmpty(item.getDesc())) {
                    helper.setText(R.id.tv_desc, item.getTransactionName());
                } else {
                    // Only a non-empty description goes through the bracket parsing; rows without
                    // one show the transaction name.
                    setClickableDesc(helper.getView(R.id.tv_desc), item.getDesc());
                }
                helper.setText(R.id.tv_time, DateFormatter.format(item.getTime(), getString(R.string.app_coin_detail_item_time)));
                // Positive amounts get an explicit "+", so 5 shows "+5". Zero and negatives use
                // String.valueOf in the other color, so -5 shows "-5" and 0 shows "0".
                if (item.getNum() > 0) {
                    helper.setText(R.id.tv_num, "+" + item.getNum());
                    helper.setTextColor(R.id.tv_num, Color.parseColor("#3E9CFF"));

                } else {
                    helper.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                    helper.setText(R.id.tv_num, String.valueOf(item.getNum()));
                }
                String goodName = "";
                // A name of "Rose" gives "[Rose]" in front of the formatted remaining amount.
                // Without a name, only the amount text is shown.
                if ((item.getName() != null) && !StringUtil.isEmpty(item.getName())) {
                    goodName = "[" + item.getName() + "]";
                }
                helper.setText(R.id.tv_remain, goodName + StringFormatter.format(getString(R.string.app_coin_detail_item_remain), item.getAfterNum()));
            }
        };
        recyclerView.setAdapter(adapter);
        // This triggers onRefresh, which issues the first request with a null cursor.
        refreshLayout.autoRefresh();
    }


    private void handleError(Throwable throwable) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        // Both indicators are finished because the handler does not know whether a refresh or a
        // load-more started the request.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    private void handleLogs(LogsBean message) throws Exception {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<LogsBean.LogBean> logs = message.getLogs();
        if (logs.isEmpty()) {
            // The empty view is installed only once and is reused on later empty pages.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            if (firstPage) {
                adapter.setList(logs);
            }
        } else {
            // Rows are replaced or appended only when the page has rows. An empty first page
            // clears the list; any other empty result leaves the current list as it is.
            if (firstPage) {
                firstPage = false;
                adapter.setList(logs);
            } else {
                adapter.addData(logs);
            }
            // The cursor moves to the last row's id, so the next load-more continues after it.
            lastLogId = logs.get(logs.size() - 1).getId();
        }
        // A page of 20 rows keeps load-more on, while 7 or 0 rows turn it off. A last page of
        // exactly 20 leaves it on, and the following empty response turns it off.
        refreshLayout.setNoMoreData(logs.size() < pageSize);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 设置描述中的用户ID可以点击
     */
    public final void setClickableDesc(TextView tvDesc, String desc) {
        try {
            // For "Gift to [12345] sent", split gives "Gift to " and "12345] sent". Then split2
            // gives "12345" and " sent", and the text becomes "Gift to ", " 12345 " (clickable)
            // and " sent". A missing "[", a non-numeric id or nothing after "]" throws. For "x
            // [12345]", split drops the trailing empty string, so split2[1] is out of range. In
            // each of these cases the catch shows desc unchanged.
            String[] split = desc.split("\\[");
            String temp = split[1];
            String[] split2 = temp.split("]");
            String id = split2[0];
            long logId = Long.parseLong(id);
            TextSpanBuilder.of(tvDesc).append(split[0])
                    .color(Color.parseColor("#242A38"))
                    .size(DensityUtils.dpToPxWithContext(this, 14), false)
                    .append(" " + split2[0] + " ")
                    .color(Color.parseColor("#429AFD"))
                    .size(DensityUtils.dpToPxWithContext(this, 14), false)
                    .span(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            ActivityNavigator.getInstance().openUserAutoDispose(BagDetailActivity.this, logId);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // The base drawing is kept, but the link underline is turned off.
                            ds.setUnderlineText(false);
                        }
                    }).append(split2[1])
                    .color(Color.parseColor("#242A38"))
                    .size(DensityUtils.dpToPxWithContext(this, 14), false).build();
        } catch (Exception e) {
            e.printStackTrace();
            tvDesc.setText(desc);
        }
    }
}
