/*
 * Lists join applications for one family, identified by familyId, and lets the user agree to or
 * ignore them one at a time or in batches while in selection mode. loadApplies fetches pages of 20
 * after a cursor. onApplyListLoaded either replaces or appends adapter data and moves the cursor
 * to the page's last id. Row buttons and bottom buttons both end in agreeApplies or rejectApplies.
 * Their results update item status in place and drop the ids from selectedIds instead of
 * reloading. Ignoring always goes through a confirm dialog, while agreeing is sent at once.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.family.click.FamilyApplyListAltClick;
import click.FamilyApplyListSelectModeListener;
import click.FamilyApplyListRejectListener;
import app.family.click.FamilyApplyListThrottleClick;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.ApplyListResponse;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import response.ApiResponse;

import adapter.BaseAlbumAdapter;

import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class FamilyApplyListActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView memberList;
    public LinearLayout bottomLayout;
    public Button noAgreeButton;
    public Button agreeButton;
    public TextView selectToggle;

    /**
     * One key serves both the launch extras built by createArguments and the saved state written
     * in onSaveInstanceState.
     */
    public static final String FAMILY_ID_EXTRA = FamilyApplyListActivity.class.getName() + ".family_id";
    public long familyId;
    /**
     * convert reads this to show or hide the per-row select icons; onToggleSelectMode also ties
     * the bottom bar's visibility to it.
     */
    public boolean selectMode = false;
    /**
     * Flipped only by the select-all button; toggling single rows does not change it.
     */
    public boolean allSelected = false;

    /**
     * Paging cursor: the id of the last item of the latest non-empty page, or null before the
     * first page.
     */
    public Long lastApplyId;
    /**
     * Ids of pending applications chosen in selection mode; batch actions send a copy of it.
     */
    public final List<Long> selectedIds = new ArrayList<>();
    public BaseAlbumAdapter<ApplyListResponse.ApplyItem, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_apply_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins on recreation, otherwise the launch extras are read; if the chosen
        // Bundle lacks the key, getLong yields 0.
        familyId = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getLong(FAMILY_ID_EXTRA);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        // Find Views
        actionBar = findViewById(R.id.actionbar);
        memberList = findViewById(R.id.rv_member);
        refreshLayout = findViewById(R.id.srl_refresh);
        bottomLayout = findViewById(R.id.ll_bottom_btn);
        selectToggle = findViewById(R.id.tv_select_icon);
        noAgreeButton = findViewById(R.id.btn_no_agree);
        agreeButton = findViewById(R.id.btn_agree);

        // Init Views
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        actionBar.setStyle(getString(R.string.app_family_apply_title));
        TextView headerMenuText = actionBar.getHeaderMenuText();
        // The header menu text switches selection mode on and off.
        headerMenuText.setOnClickListener(new FamilyApplyListSelectModeListener(this, headerMenuText));
        headerMenuText.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        (adapter = new BaseAlbumAdapter<ApplyListResponse.ApplyItem, BaseViewHolder>(R.layout.app_item_apply_list) {
            @Override
            public void convert(BaseViewHolder helper, ApplyListResponse.ApplyItem item) {

                ImageLoader.getInstance().loadThumbnail(FamilyApplyListActivity.this, item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);

                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setText(R.id.tv_apply_info, item.getApplyInfo());
                TextView agreeView = helper.getView(R.id.tv_agree);
                TextView noAgreeView = helper.getView(R.id.tv_no_agree);

                // 0未处理 1同意 2忽略 3过期
                switch (item.getStatus()) {
                    // Only pending rows show both actions with accept and ignore text.
                    case 0:
                        agreeView.setText(getString(R.string.app_common_accept));
                        agreeView.setBackgroundResource(R.drawable.app_family_apply_list_item_agree_btn_bg);
                        noAgreeView.setText(getString(R.string.app_common_ignore));
                        agreeView.setVisibility(View.VISIBLE);
                        noAgreeView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        agreeView.setVisibility(View.GONE);
                        noAgreeView.setVisibility(View.VISIBLE);
                        noAgreeView.setText(getString(R.string.app_common_agreed));
                        break;

                    case 2:
                        agreeView.setVisibility(View.GONE);
                        noAgreeView.setVisibility(View.VISIBLE);
                        noAgreeView.setText(getString(R.string.app_common_ignored));
                        break;

                    case 3:
                        agreeView.setVisibility(View.GONE);
                        noAgreeView.setVisibility(View.VISIBLE);
                        noAgreeView.setText(getString(R.string.app_common_expired));
                        break;
                }

                ImageView selectIcon = helper.getView(R.id.iv_select_icon);

                if (selectMode) {
                    selectIcon.setVisibility(View.VISIBLE);
                    // 设置icon
                    if (item.getStatus() == 0) {
                        selectIcon.setImageResource(selectedIds.contains(item.getId()) ?
                                R.mipmap.app_user_selection_icon_ok :
                                R.mipmap.app_user_selection_icon_no);
                    }
                } else {
                    selectIcon.setVisibility(View.GONE);
                }
            }
        }).addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_agree, R.id.tv_no_agree, R.id.iv_select_icon);
        // One handler serves all four child views registered above and dispatches on the view id.
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        memberList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        memberList.setAdapter(adapter);

        noAgreeButton.setOnClickListener(new FamilyApplyListRejectListener(this));
        agreeButton.setOnClickListener(new FamilyApplyListThrottleClick(this));
        selectToggle.setOnClickListener(new FamilyApplyListAltClick(this));

        // The first load passes a null cursor, so the result replaces the list.
        loadApplies(null);
    }

    public static void handleSelectModeClick(FamilyApplyListActivity activity, TextView textView, View view) {
        activity.onToggleSelectMode(textView, view);
    }

    /**
     * Leaving selection mode does not clear selectedIds. notifyDataSetChanged rebinds every row,
     * so the icons appear or disappear together.
     */
    private void onToggleSelectMode(TextView textView, View view) {
        if (selectMode) {
            selectMode = false;
            textView.setText(getString(R.string.app_common_choose));
            bottomLayout.setVisibility(View.GONE);
        } else {
            selectMode = true;
            textView.setText(getString(R.string.app_common_cancel));
            bottomLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    public static void handleRejectSelectedClick(FamilyApplyListActivity activity, View view) {
        activity.onRejectSelectedClick(view);
    }

    public static void handleAgreeSelectedClick(FamilyApplyListActivity activity, View view) {
        activity.onAgreeSelectedClick(view);
    }

    public static void handleSelectAllClick(FamilyApplyListActivity activity, View view) {
        activity.onSelectAllClick(view);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The field is reset so that a load-more issued before the first page arrives does not
        // reuse an old cursor.
        lastApplyId = null;
        loadApplies(null);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The current cursor is non-null after a non-empty page, so the page is appended.
        loadApplies(lastApplyId);
    }

    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ApplyListResponse.ApplyItem data = this.adapter.getItem(position);
        int id = view.getId();

        if (id == R.id.iv_user_avatar) {
            ActivityNavigator.getInstance().openUserAutoDispose(this, data.getUser().getUserId());
        } else if (id == R.id.tv_agree) {
            // Agree and ignore act only on pending rows; on other rows these views are just status
            // labels.
            if(data.getStatus() == 0) {
                agreeApplies(Collections.singletonList(data.getId()));
            }
        } else if (id == R.id.tv_no_agree) {
            if(data.getStatus() == 0) {
                rejectApplies(Collections.singletonList(data.getId()));
            }
        } else if (id == R.id.iv_select_icon) {
            // 切换选中状态
            if (data.getStatus() != 0) {
                return;
            }
            if (selectedIds.contains(data.getId())) {
                selectedIds.remove(data.getId());
            } else {
                selectedIds.add(data.getId());
            }
            // Only the touched row is rebound.
            this.adapter.notifyItemChanged(position);
        }

    }

    // 选择审批回调
    private void onRejectSelectedClick(View view) {
        // A copy is sent because onRejectResult calls selectedIds.removeAll(ids). With the live
        // list, that call would empty ids itself, and no row would be marked.
        rejectApplies(new ArrayList<>(selectedIds));
    }

    private void onAgreeSelectedClick(View view) {
        agreeApplies(new ArrayList<>(selectedIds));
    }

    private void onSelectAllClick(View view) {
        // Clearing all selections rebinds every row so all icons show as unselected.
        if(allSelected) {   // 取消全选
            allSelected = false;
            // 清空选数据源
            selectedIds.clear();
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        } else {
            // Adds only pending ids not yet present and rebinds just those rows. With statuses 0,
            // 1, 0 and the first already selected, only the third is added.
            allSelected = true;
            List<ApplyListResponse.ApplyItem> datas = adapter.getData();
            for (ApplyListResponse.ApplyItem item : datas) {
                if (item.getStatus() == 0 && !selectedIds.contains(item.getId())) {
                    selectedIds.add(item.getId());
                    adapter.notifyItemChanged(datas.indexOf(item));
                }
            }
        }
    }

    public final void agreeApplies(List<Long> ids) {
        // The same ids list reaches onAgreeResult, so exactly the requested rows are updated.
        ApiClient.getInstance().agreeFamilyApply(familyId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(apiResponse -> onAgreeResult(ids, apiResponse), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onAgreeResult(List<Long> ids, ApiResponse<Void> apiResponse) throws Exception {
        // Marks the agreed rows with status 1 locally instead of reloading, and drops them from
        // the selection.
        selectedIds.removeAll(ids);
        List<ApplyListResponse.ApplyItem> datas = adapter.getData();
        for (ApplyListResponse.ApplyItem item : datas) {
            if (ids.contains(item.getId())) {
                item.setStatus(1);
                adapter.notifyItemChanged(datas.indexOf(item));
            }
        }
    }

    public final void rejectApplies(List<Long> ids) {

        // Ignoring needs confirmation; cancel only dismisses the dialog and sends nothing.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent(getString(R.string.app_family_apply_ignore_tip));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ApiClient.getInstance().ignoreFamilyApply(familyId, ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyApplyListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(apiResponse -> onRejectResult(ids, apiResponse), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onRejectResult(List<Long> ids, ApiResponse<Void> apiResponse) throws Exception {
        // Marks ignored rows with status 2 locally and drops them from the selection.
        selectedIds.removeAll(ids);
        List<ApplyListResponse.ApplyItem> datas = adapter.getData();
        for(ApplyListResponse.ApplyItem item : datas) {
            if(ids.contains(item.getId())) {
                item.setStatus(2);
                adapter.notifyItemChanged(datas.indexOf(item));
            }
        }
    }

    public final void loadApplies(Long lastApplyId) {

        // The page size of 20 must match the check in onApplyListLoaded. doFinally stops the
        // refresh and load-more indicators after success, error or disposal.
        ApiClient.getInstance().getFamilyApplyList(familyId, lastApplyId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishRefresh)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> onApplyListLoaded(lastApplyId, data), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Both indicators are finished because this one method serves both pull-to-refresh and
     * load-more.
     */
    private void finishRefresh() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    private void onApplyListLoaded(Long lastApplyId, ApplyListResponse data) throws Exception {
        List<ApplyListResponse.ApplyItem> datas = data.getList();
        // The parameter, not the field, decides replace versus append: null means a first page.
        if(lastApplyId == null) {
            adapter.setList(datas);
        } else {
            adapter.addData(datas);
        }
        int size = datas.size();
        // An empty page leaves the paging cursor unchanged
        if (size > 0) {
            // If a page ends with id 31, the next load-more sends 31 as the cursor.
            this.lastApplyId = datas.get(size - 1).getId();
        }

        // A short page ends paging. After a full page of exactly 20, the next load returns 0 items
        // and then sets no-more-data.
        refreshLayout.setNoMoreData(size < 20);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so initBeforeView can read it back when the activity is recreated.
        outState.putLong(FAMILY_ID_EXTRA, familyId);
    }

    /**
     * Builds extras under the key that initBeforeView reads on first launch.
     */
    public static Bundle createArguments(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID_EXTRA, familyId);
        return bundle;
    }
}
