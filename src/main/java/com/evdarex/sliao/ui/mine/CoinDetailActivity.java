/*
 * Shows a paged, filterable list of coin transaction records for one coin type, with a running
 * total. The coin type and title come in as extras or saved state. setWindowBackground wires up
 * the type picker and the two date pickers, and setupList attaches the adapter and starts the
 * first refresh. Every change of type, start date or end date goes through loadLogs. loadLogs
 * compares the requested filter with the one that last loaded successfully to decide whether to
 * restart from the first page, then requests one page plus the matching sum. Paging state lives in
 * firstPage and lastId, which every caller of loadLogs shares.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;

import adapter.BaseAlbumAdapter;
import app.notice.UserManager;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import coin.CoinType;
import app.media.ClickThrottleListener;
import app.media.DensityUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import pickerbuilder.DateDialogBuilder;
import pickerbuilder.OptionsDialogBuilder;
import pickerdata.PickerItem;
import pickerview.DateDialog;
import pickerview.OptionsDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import text.StringFormatter;
import common.DateFormatter;
import display.TextSpanBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class CoinDetailActivity extends BaseActivity {
    public int coinType;
    public String title;
    /**
     * createArguments, initBeforeView and onSaveInstanceState all use these keys, so renaming one
     * breaks restoring the screen.
     */
    public static final String EXTRA_COIN_ID = CoinDetailActivity.class.getName() + ".coin_id";
    public static final String EXTRA_TITLE = CoinDetailActivity.class.getName() + ".title";

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout filterLayout, sumLayout, priceLayout, timeLayout, endLayout;
    /**
     * Used only to detect the last page. loadLogs requests a literal 15 items, so the two values
     * must stay equal or setNoMoreData misjudges the end.
     */
    public final int pageSize = 15;
    /**
     * Cursor paging: lastId is the id of the last row shown and is sent as the cursor for the next
     * page. While firstPage is true, the next non-empty response replaces the list instead of
     * appending to it.
     */
    public boolean firstPage = true;
    public Long lastId = null;
    public OptionsDialog<FilterItem> filterPicker;
    public List<FilterItem> filterItems = new ArrayList<>();
    public BaseAlbumAdapter<LogsBean.LogBean, BaseViewHolder> adapter;
    /**
     * keyword is the type filter of the last successful load, with null meaning all types.
     * lastStartDate and lastEndDate record that load's dates. startDate and endDate hold what the
     * pickers currently show, as yyyy-MM-dd strings or null.
     */
    public String keyword = null, startDate, endDate, lastStartDate = null, lastEndDate = null;
    public TextView sumText;

    /**
     * Builds the extras this screen expects; initBeforeView reads them back under the same keys.
     */
    public static Bundle createArguments(final int coinId, final String title) {
        final Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_COIN_ID, coinId);
        arguments.putString(EXTRA_TITLE, title);
        return arguments;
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
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Saved state is read first because onSaveInstanceState writes the same two keys, so a
        // recreated activity keeps its coin type and title.
        final Bundle args = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
        coinType = args.getInt(EXTRA_COIN_ID);
        title = args.getString(EXTRA_TITLE);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        final CustomActionBar action_bar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_detail);

        // 筛选数据
        List<Integer> fiterCoinsList = Arrays.asList(2, 3, 4, 5, 21, 22, 25, 26, 32, 33, 35, 36, 37, 41, 42, 44, 49, 50, 51,
                52, 53, 54, 55, 61, 62, 63, 64, 65, 66, 69, 70, 71, 72, 73, 74, 888);
        // The id -1 entry stands for all types; loadLogs turns -1 into a null keyword, so the
        // request carries no type filter.
        filterItems.add(new FilterItem("-1", "全部"));
        // Only types whose code is in the list above become choices. They appear in
        // CoinType.values() order, not the list's order.
        for (CoinType coinType : CoinType.values()) {
            if (fiterCoinsList.contains(coinType.getCode())) {
                filterItems.add(new FilterItem(String.valueOf(coinType.getCode()), coinType.getName()));
            }
        }

        final TextView priceTv = findViewById(R.id.tv_letter_price);
        filterPicker = new OptionsDialogBuilder(this, (option1, option2, option3, v) -> onFilterSelected(priceTv, option1, option2, option3, v))
                .setTextSize(10)//滚轮文字大小
                .setSelectOption(0)
                .build();
        filterPicker.setItems(filterItems);

        // 筛选
        filterLayout = findViewById(R.id.ll_sx);
        priceLayout = findViewById(R.id.ll_letter_price);
        timeLayout = findViewById(R.id.ll_letter_time);
        endLayout = findViewById(R.id.ll_letter_end);
        sumText = findViewById(R.id.tv_letter_sum);
        sumLayout = findViewById(R.id.ll_letter_sum);

        // The type filter and the sum row are shown only for coin type 2. Other types get just the
        // list, although loadLogs still requests the sum.
        if (coinType == 2) {
            filterLayout.setVisibility(View.VISIBLE);
            sumLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
            sumLayout.setVisibility(View.GONE);
        }

        // 设置标题
        action_bar.setStyle(title);

        //设置筛选类型的点击
        priceLayout.setOnClickListener(new ClickThrottleListener() {

            @Override
            public void onThrottleClick(View v) {
                filterPicker.show();
            }
        });

        final TextView timeTv = findViewById(R.id.tv_letter_time);

        // 可选日期范围：一个月前至今
        final TextView tvLetterEnd = findViewById(R.id.tv_letter_end);
        // This is the lower bound of both date pickers: the current time minus one month. The
        // upper bound is the current time when each picker is built.
        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date());
        endCalendar.add(Calendar.MONTH, -1);

        // The start-date field is handled by StartDateListener, which receives the same calendar
        // instance as the end picker below.
        timeLayout.setOnClickListener(new StartDateListener(this, endCalendar, timeTv));

        endLayout.setOnClickListener(new ClickThrottleListener() {

            private void onDatePicked(Date date, View v) {
                setEndDate(date);
            }

            @Override
            public void onThrottleClick(View v) {

                // A new picker is built on every click, so its upper bound is always the time of
                // the click.
                DateDialog endPicker = new DateDialogBuilder(CoinDetailActivity.this, (date, v1) -> onDatePicked(date, v1))
                        .setType(new boolean[]{true, true, true, false, false, false}) //是否显示[年，月，日，时，分，秒]
                        .setCancelListener(new ClickThrottleListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                // Cancelling clears the end date and reloads; it does not leave
                                // the previous end date in place.
                                setEndDate(null);
                            }
                        })
                        .setRange(endCalendar, Calendar.getInstance())
                        .build();
                // The picker starts on the date shown in the field, or on today's date formatted
                // as yyyy-MM-dd and parsed back when the field is empty.
                endPicker.setDate(TimeFormatter.parseDate(TextUtils.isEmpty(tvLetterEnd.getText().toString()) ? DateFormatter.formatDate(new Date(), "yyyy-MM-dd") : tvLetterEnd.getText().toString()));
                endPicker.show();
            }
        });

        setupList();
    }

    /**
     * option1 indexes filterItems because the picker was given that list; option2 and option3 are
     * ignored.
     */
    private void onFilterSelected(TextView priceTv, int option1, int option2, int option3, View v) {
        FilterItem item = filterItems.get(option1);
        applyFilter(item.getId());
        if (priceTv != null) {
            priceTv.setText(item.getName());
        }
    }

    /**
     * Loads with no type filter. Paging is restarted unless the last load was also unfiltered with
     * the same dates.
     */
    public final void refresh() {
        loadLogs(null);
    }

    /**
     * Any difference between the requested filter and the last successful one clears the cursor,
     * so the response replaces the list. With the same filter (load more), the cursor is kept.
     * Example: the last load used type 21 and the user picks 22, so lastId becomes null and the
     * new page replaces the old rows.
     */
    public final void loadLogs(String keyword) {
        if (!Objects.equals(keyword, this.keyword) || ("-1".equals(keyword))) {
            lastId = null;
            firstPage = true;
        }
        if (!Objects.equals(startDate, lastStartDate)) {
            lastId = null;
            firstPage = true;
        }
        if (!Objects.equals(endDate, lastEndDate)) {
            lastId = null;
            firstPage = true;
        }
        // The all-types choice is sent to the server as null.
        String finalKeyword = "-1".equals(keyword) ? null : keyword;
        UserManager.getInstance().getCoinLogs(coinType, finalKeyword, startDate, endDate, lastId, 15)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(it -> {
                    // The filter is recorded only on success, so after a failed request the next
                    // call still sees a changed filter and restarts paging.
                    this.keyword = finalKeyword;
                    lastStartDate = startDate;
                    lastEndDate = endDate;
                    // Both indicators are finished because the call may have come from either
                    // pull-to-refresh or load-more.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);

                    List<LogsBean.LogBean> liaoLog = it.getLogs();
                    if (liaoLog == null) {
                        liaoLog = new ArrayList<>();
                    }
                    // An empty first page clears the list, and an empty later page appends
                    // nothing. The empty view is installed only if none is set yet.
                    if (liaoLog.isEmpty()) {
                        if (firstPage) adapter.setList(liaoLog);
                        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0)
                            adapter.setEmptyView(R.layout.app_recyclerview_empty);
                    } else {
                        if (firstPage) {
                            firstPage = false;
                            adapter.setList(liaoLog);
                        } else {
                            adapter.addData(liaoLog);
                        }
                        // Advances the cursor to the id of the last row just received.
                        lastId = liaoLog.get(liaoLog.size() - 1).getId();
                    }
                    // Example: 15 rows means more may exist, so the footer stays active; 9 rows or
                    // an empty page switches the footer to no more data.
                    refreshLayout.setNoMoreData(liaoLog.size() < pageSize);
                }, it -> {
                    // On failure the paging state is untouched, so a retry asks for the same page.
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(it);
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                });
        // The sum uses the same filter without paging and is requested on every loadLogs call,
        // including load-more. A null result or an error shows 0.
        UserManager.getInstance().getCoinLogsSum(coinType, finalKeyword, startDate, endDate)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(it -> {
                    if (null != it) {
                        sumText.setText(it.getSum() + "");
                    } else {
                        sumText.setText("0");
                    }
                }, it -> {
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(it);
                    sumText.setText("0");
                });
    }

    /**
     * Installs the refresh header and footer, the vertical list and its adapter, then starts the
     * first load.
     */
    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                firstPage = true;
                lastId = null;
                // Pull-to-refresh drops the type filter, but startDate and endDate are kept.
                keyword = null;
                refresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Passing the stored keyword keeps the filter unchanged, so loadLogs keeps the
                // cursor and appends the next page.
                loadLogs(keyword);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each row shows the description, or the transaction name when the description is empty,
        // plus time, amount and balance after. Positive amounts get a "+" and one color; zero and
        // negative amounts get the other color and are printed as-is. Examples: 5 shows "+5", 0
        // shows "0" and -3 shows "-3".
        adapter = new BaseAlbumAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            public void convert(BaseViewHolder helper, LogsBean.LogBean item) {
                if (TextUtils.isEmpty(item.getDesc())) {
                    helper.setText(R.id.tv_desc, item.getTransactionName());
                } else {
                    renderDesc(helper.getView(R.id.tv_desc), item.getDesc());
                }
                helper.setText(R.id.tv_time, DateFormatter.format(item.getTime(), getString(R.string.app_coin_detail_item_time)));
                if (item.getNum() > 0) {
                    helper.setText(R.id.tv_num, "+" + item.getNum());
                    helper.setTextColor(R.id.tv_num, Color.parseColor("#3E9CFF"));
                } else {
                    helper.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                    helper.setText(R.id.tv_num, item.getNum() + "");
                }
                helper.setText(R.id.tv_remain, StringFormatter.format(getString(R.string.app_coin_detail_item_remain), item.getAfterNum()));
            }
        };
        recyclerView.setAdapter(adapter);
        // autoRefresh triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    /**
     * A null date clears the end filter. The reload uses the current keyword, and loadLogs
     * restarts paging because endDate no longer matches lastEndDate.
     */
    public final void setEndDate(Date date) {
        TextView endTv = findViewById(R.id.tv_letter_end);
        if (endTv != null) {
            if (null == date) {
                endDate = null;
                endTv.setText("");
            } else {
                endDate = DateFormatter.formatDate(date, "yyyy-MM-dd");
                endTv.setText(DateFormatter.formatDate(date, "yyyy-MM-dd"));
            }
        }
        loadLogs(keyword);
    }

    /**
     * Same flow as setEndDate, for the start date.
     */
    public final void setStartDate(Date date) {
        TextView startTv = findViewById(R.id.tv_letter_time);
        if (startTv != null) {
            if (null == date) {
                startDate = null;
                startTv.setText("");
            } else {
                startDate = DateFormatter.formatDate(date, "yyyy-MM-dd");
                startTv.setText(DateFormatter.formatDate(date, "yyyy-MM-dd"));
            }
        }
        loadLogs(keyword);
    }

    /**
     * Desc format: text[userId]text; the user id becomes a link to that user.
     */
    public final void renderDesc(TextView textView, String s) {
        // Example: "abc[42]def" splits on "[" into "abc" and "42]def", then on "]" into "42" and
        // "def". The result is "abc", a link " 42 " that opens user 42, and "def".
        try {
            String[] split = s.split("\\[");
            String[] userInfo = {"", ""};  //解决数组越界问题
            // Without "[" there is no split[1]. userInfo then stays two empty strings, and parsing
            // "" below throws, which falls back to plain text.
            try {
                userInfo = split[1].split("]");
            } catch (Exception e) {
                Log.d("TAG", "resolveDesc:数组越界 " + Arrays.toString(split));
            }
            // A non-numeric id such as "[abc]" throws here, and the outer catch shows the raw text
            // instead.
            final long id = Long.parseLong(userInfo[0]);
            TextSpanBuilder
                    .with(textView)
                    .append(split[0]).setForegroundColor(0xff242a38).setFontSize(DensityUtils.dpToPxWithContext(this, 14), false)
                    .append(" " + userInfo[0] + " ").setForegroundColor(0xff429afd).setFontSize(DensityUtils.dpToPxWithContext(this, 14), false)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ActivityNavigator.getInstance().openUserAutoDispose(CoinDetailActivity.this, id);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append(userInfo[1]).setForegroundColor(0xff242a38).setFontSize(DensityUtils.dpToPxWithContext(this, 14), false).create();
        } catch (Exception e) {
            // Any failure, including "abc[42]" where nothing follows "]" and so userInfo[1] does
            // not exist, shows the unformatted description.
            e.printStackTrace();
            textView.setText(s);
        }
    }

    /**
     * The item id, the type code as a string or -1, becomes the keyword passed to loadLogs.
     */
    public final void applyFilter(String item) {
        loadLogs(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only coin type and title are saved. Filters, dates and loaded pages start over after
        // recreation.
        outState.putInt(EXTRA_COIN_ID, coinType);
        outState.putString(EXTRA_TITLE, title);
    }

    /**
     * A picker entry: the wheel shows the name, and the id is the value sent as the keyword.
     */
    public static class FilterItem implements PickerItem {

        public String id;
        public String name;

        public FilterItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

}
