/*
 * Lists WeChat purchase records page by page in a pull-to-refresh list. setupList wires the
 * refresh layout and the adapter, then triggers the first refresh. Refresh clears the paging state
 * and load-more reuses it. Each page is requested with lastUserId, the user id of the last row
 * received, and firstPage decides whether a page replaces the list or extends it. Row descriptions
 * shaped like text[number]text are drawn with a tappable link that opens that user's profile.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuLog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.navigation.ActivityNavigator;
import app.notice.UserManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import display.TextSpanBuilder;

import adapter.BaseAlbumAdapter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.uber.autodispose.AutoDispose;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class WxBuyDetailActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseAlbumAdapter<WeChatBuLog.WxBuyLog, BaseViewHolder> adapter;
    /**
     * A page shorter than this ends paging by turning load-more off.
     */
    public final int PAGE_SIZE = 20;
    /**
     * Stays true after a refresh until a non-empty page arrives; it decides between replacing and
     * appending rows.
     */
    public boolean firstPage = true;
    /**
     * Paging cursor for the next request; null asks for the first page.
     */
    public Long lastUserId = null;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
    }
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_coin_detail;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_detail);
        actionBar.setStyle(getString(R.string.app_activity_wechat_buy_list));
        setupList();
    }

    public final void loadLogs() {
        UserManager.getInstance().getWechatBuyLogs(lastUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onLogsLoaded, this::onLoadError);
    }

    private void onLogsLoaded(WeChatBuLog log) throws Exception {
        // Both finishes are called because the same callback serves refresh and load-more.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<WeChatBuLog.WxBuyLog> logs = log.getLogs();
        // An empty first page clears the list; any other empty page keeps the rows already shown.
        // lastUserId stays unchanged. The empty view is installed only if none with children
        // exists yet.
        if (logs.isEmpty()) {
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            if (firstPage) {
                adapter.setList(logs);
            }
        } else {
            if (firstPage) {
                firstPage = false;
                adapter.setList(logs);
            } else {
                adapter.addData(logs);
            }
            // The cursor moves to the last row's user id, so the next load-more asks for rows
            // after it.
            lastUserId = logs.get(logs.size()-1).getUserId();
        }
        // With PAGE_SIZE 20, a page of 13 rows turns load-more off, a full page of 20 keeps it on,
        // and an empty page also counts as the end.
        refreshLayout.setNoMoreData(logs.size() < PAGE_SIZE);
    }

    /**
     * Errors are reported, then both indicators stop in a failed state. Paging state is untouched,
     * so the same page is requested again on retry.
     */
    private void onLoadError(Throwable e) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * Expects desc shaped like "Bought from [1024] ok". The first split yields "Bought from " and
     * "1024] ok", the second yields "1024" and " ok", and " 1024 " becomes the blue link to user
     * 1024. A desc without a bracket, with a non-numeric id, or with nothing after the closing
     * bracket throws inside the try, and the whole desc is shown as plain text.
     */
    public final void setLinkText(TextView textView, String desc){
        try{
            String[] split = desc.split("\\[");
            String[] s = split[1].split("]");
            long userId = Long.parseLong(s[0]);
            TextSpanBuilder.with(textView)
                    .append(split[0]).setForegroundColor(0xFF242A38)
                    .setFontSize(DensityUtils.dpToPxWithContext(this, 14.0F), false)
                    .append(" " + s[0] + " ").setForegroundColor(0xFF429AFD).setFontSize(DensityUtils.dpToPxWithContext(this, 14.0F), false).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator
                            .getInstance()
                            .openUserAutoDispose(WxBuyDetailActivity.this, userId);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default underline so the link is marked only by its blue color.
                    ds.setUnderlineText(false);
                }
            }).append(s[1]).setForegroundColor(0xFF242A38).setFontSize(DensityUtils.dpToPxWithContext(this, 14.0F), false)
            .create();
        }catch (Exception e){
            e.printStackTrace();
            textView.setText(desc);
        }
    }

    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                firstPage = true;
                lastUserId = null;
                loadLogs();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps firstPage and lastUserId, so the next page is appended after the
                // current rows.
                loadLogs();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before autoRefresh below, because the load callback writes to it.
        adapter = new BaseAlbumAdapter<WeChatBuLog.WxBuyLog, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            public void convert(BaseViewHolder helper, WeChatBuLog.WxBuyLog log) {
                if (log != null) {
                    if (TextUtils.isEmpty(log.getUserId()+"")) {
                        helper.setText(R.id.tv_desc, log.getUserId()+"");
                    } else {
                        setLinkText(helper.getView(R.id.tv_desc), log.getUserId()+"");
                    }
                    helper.setText(R.id.tv_time, log.getCreateTime());
                    // Positive income is shown in blue with a leading plus. Zero or negative
                    // income is shown as is, in the pink color.
                    if (log.getIncome() > 0) {
                        helper.setText(R.id.tv_num, "+" + log.getIncome());
                        helper.setTextColor(R.id.tv_num, Color.parseColor("#3E9CFF"));
                    } else {
                        helper.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                        helper.setText(R.id.tv_num, log.getIncome()+"");
                    }
                    // State 1 shows the credited text ("已到账"); any other value shows the
                    // under-review text ("审核中").
                    helper.setText(R.id.tv_remain, log.getState() == 1 ? "已到账" : "审核中");
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // autoRefresh fires onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
