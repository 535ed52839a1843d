/*
 * Shows the user's greeting texts in a pull-to-refresh list, lets them add texts through a dialog
 * up to ten, and lets them delete one from a long-press popup. Views are built on the first
 * onResume, and initViews ends with autoRefresh. The refresh listener calls loadTexts, whose
 * result replaces the adapter's list, and its doFinally then ends the refresh and shows the add
 * button. After each load and each delete, the host's Listener is told the row count. Adding a
 * text reloads the whole list, while a delete removes the row in place once the server confirms
 * it.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import adapter.BaseAlbumAdapter;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import text.StringFormatter;

import app.base.BaseFragment;

import app.locator.ServiceLocator;

import managers.GreetManager;

import razerdp.basepopup.QuickPopupBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import response.ApiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import app.media.DensityUtils;
import app.mine.click.MineActionClickListener;
import app.mine.click.MineActionWithPositionClickListener;

import java.util.Objects;

public class GreetSettingTextFragment extends BaseFragment {
    /**
     * Implemented by the host context, which onAttach casts to this type. count is the adapter's
     * current item count.
     */
    public interface Listener {
        void onCountChanged(GreetSettingTextFragment fragment, int count);
    }

    /**
     * Guards onResume so that the views are built only once, however many times onResume runs.
     */
    public boolean initialized = false;

    /**
     * These view fields stay null until initViews runs on the first onResume, and the load, count
     * and empty-view methods use them without null checks.
     */
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    /**
     * The adapter's data list is the single source for the count, the empty view, the ten-item
     * limit, delete lookups and the divider decoration.
     */
    public BaseAlbumAdapter<TextsBean.TextBean, BaseViewHolder> adapter;

    public GreetSettingTextFragment.Listener listener;

    public static GreetSettingTextFragment newInstance() {
        return new GreetSettingTextFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement Listener fails here at attach time, and the
            // exception message names that context.
            listener = (GreetSettingTextFragment.Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingTextFragment.Listener");
        }
    }

    public final void loadTexts() {
        // Results arrive on the main thread, and failures go to the located TransferCallback.
        // doFinally runs onLoadDone after success or error. AutoDispose ends the subscription at
        // ON_DESTROY, so no callback reaches views after that.
        GreetManager.getInstance().getTexts()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadDone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onTextsLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onRefresh(RefreshLayout refreshContainer) {
        loadTexts();
    }

    /**
     * This runs after both success and failure, so the refresh header never stays spinning, and
     * the add button becomes visible either way.
     */
    private void onLoadDone() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        addButton.setVisibility(View.VISIBLE);
    }

    private void onTextsLoaded(@NonNull TextsBean bean) throws Exception {
        adapter.setList(bean.getTexts());
        // The full list comes back in one response, so load-more is switched off.
        refreshLayout.setNoMoreData(true);
        notifyCountChanged();

        updateEmptyView();
    }


    public final void notifyCountChanged() {
        if (listener != null) {
            listener.onCountChanged(this, this.adapter.getData().size());
        }
    }

    private void onAddClick(View view) {
        // Ten is the cap: with 10 rows, 10 >= 10 holds, so the limit dialog opens in place of the
        // add dialog.
        if (this.adapter.getData().size() >= 10) {
            showMaxDialog();
            return;
        }
        showAddDialog();
    }

    public final void showAddDialog() {
        GreetSettingAddTextDialog greetSettingTextDialog = new GreetSettingAddTextDialog(requireActivity());
        // onTextAdded ignores the returned bean and reloads from the server instead of inserting
        // the row locally.
        greetSettingTextDialog.setListener(this::onTextAdded);
        greetSettingTextDialog.show();
    }

    public final void showMaxDialog() {
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(requireActivity());
        commonWhiteDialog.setTitleText(getString(R.string.app_dialog_greet_setting_add_text_max_title));
        commonWhiteDialog.setContentText(getString(R.string.app_dialog_greet_setting_add_max_content));
        commonWhiteDialog.setConfirmText(getString(R.string.app_common_known));
        // With no cancel button, only onConfirm can close this dialog, so onCancel has nothing to
        // do.
        commonWhiteDialog.hideCancelButton();
        commonWhiteDialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        commonWhiteDialog.show();
    }

    private void onTextAdded(GreetSettingAddTextDialog dialog, TextsBean.TextBean bean) {
        this.refreshLayout.autoRefresh();
    }

    /**
     * The captured position picks the text that deleteText sends for deletion. Returning true
     * marks the long press as handled.
     */
    private boolean showDeleteMenu(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The popup is anchored to the pressed row and offset by 50dp and 26dp. tv_delete's click
        // listener carries this fragment and the pressed position.
        QuickPopupBuilder.with(this).contentView(R.layout.app_popup_greet_setting_delete_menu)
                .config(new razerdp.basepopup.QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .offsetX(DensityUtils.dpToPxApp(50))
                        .offsetY(DensityUtils.dpToPxApp(26))
                        .withClick(R.id.tv_delete, new MineActionWithPositionClickListener(this, position), true))
                .show(view);
        return true;
    }

    public final void updateEmptyView() {
        if (this.adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * initViews runs on the first call only, and before the superclass's onResume.
     */
    @Override
    public void onResume() {
        if (!initialized) {
            initialized = true;
            initViews();
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_greet_setting_text;
    }

    public final void deleteText(int position) {
        // stop() here pairs with start() in hideLoading. doFinally runs that on success, on error
        // and on disposal.
        ServiceLocator.getInstance(Startable.class).stop();
        // The id is captured before the request because, on success, the row is found again by id
        // rather than by position. For example, if a refresh moved the text from row 3 to row 1,
        // row 1 is removed. If the text is gone, indexOfText returns -1 and nothing is removed.
        final Object textId = adapter.getItem(position).getId();
        GreetManager.getInstance().deleteText(adapter.getItem(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(GreetSettingTextFragment::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onDeleteSuccess(indexOfText(textId), response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * This is a linear search using Objects.equals, so null ids also compare. It returns the first
     * match, or -1 when no row has the id.
     */
    private int indexOfText(Object textId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (Objects.equals(adapter.getData().get(i).getId(), textId)) {
                return i;
            }
        }
        return -1;
    }

    private void onDeleteClick(int position, View view) {
        deleteText(position);
    }

    /**
     * It is static, with the Action-compatible signature, so it can be passed to doFinally as a
     * method reference.
     */
    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Removes the row at the deleted text's current position, if it is still listed, then
     * refreshes the count and the empty view.
     */
    private void onDeleteSuccess(int position, @NonNull ApiResponse response) throws Exception {
        if (position >= 0) {
            this.adapter.removeAt(position);
        }
        notifyCountChanged();
        updateEmptyView();
    }

    public final void initViews() {
        emptyView = findView(R.id.vw_empty);
        refreshLayout = findView(R.id.srl_refresh);
        RecyclerView recyclerView = findView(R.id.rv_content);
        addButton = findView(R.id.btn_add);
        // The refresh listener is the only path into loadTexts from the UI, including the
        // autoRefresh calls at the end of initViews and in onTextAdded.
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Each row gets a grey divider of about 0.3dp along its bottom edge, inset 18dp on both
        // sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int dividerHeight = DensityUtils.dpToPxApp(0.3f);
            private final Rect bounds = new Rect();
            private final Drawable divider = new ColorDrawable(0xffe3e3e3);
            private final int dividerPadding = DensityUtils.dpToPxApp(18);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // When the list is empty, rows get no extra bottom space and onDraw draws nothing.
                if (adapter.getData().isEmpty()) {
                    return;
                }
                outRect.set(0, 0, 0, dividerHeight);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                final RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (lm == null) {
                    return;
                }
                if (adapter.getData().isEmpty()) {
                    return;
                }
                final int left;
                final int right;
                c.save();
                // With clipToPadding, dividers span only the padded area and are clipped to it.
                // Without it, they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    float translationY = child.getTranslationY();
                    // The divider fills the last dividerHeight pixels of the row's decorated
                    // bounds, shifted by translationY so it follows animated rows. For example,
                    // with bounds.bottom 200, translation 0 and height 1, it covers 199 to 200.
                    final int rightWithTranslation = bounds.bottom + Math.round(translationY);
                    final int leftWithTranslation = rightWithTranslation - dividerHeight;
                    divider.setBounds(left + dividerPadding, leftWithTranslation,
                            right - dividerPadding, rightWithTranslation);
                    divider.draw(c);
                }
                c.restore();
            }
        });
        adapter = new BaseAlbumAdapter<TextsBean.TextBean, BaseViewHolder>(R.layout.app_item_greet_setting_text) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, TextsBean.TextBean bean) {
                TextView tvText = holder.findView(R.id.tv_text);
                CheckBox tvDefault = holder.findView(R.id.tv_defalt);
                tvText.setText(bean.getText());
                // The label numbers the row from 1 by its place in the list.
                tvDefault.setText(StringFormatter.format(getContext().getString(R.string.app_mine_dashan_setting), getItemPosition(bean) + 1));
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvText.getLayoutParams();
                // Every branch sets the typeface, color, checking views and end margin. Holders
                // are reused, so a row left half-set would keep the look of the other state. The
                // state-1 branch uses a smaller margin of 9dp, which leaves room for the checking
                // views.
                if (bean.getState() == 1) {
                    tvText.setTypeface(tvText.getTypeface(), Typeface.BOLD);
                    tvText.setTextColor(0xffbcbcbc);
                    holder.setGone(R.id.iv_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                    layoutParams.setMarginEnd(DensityUtils.dpToPxApp(9));
                } else {
                    // Typeface.create with NORMAL drops the bold that a reused holder may carry
                    // from a state-1 bind.
                    tvText.setTypeface(Typeface.create(tvText.getTypeface(), Typeface.NORMAL));
                    tvText.setTextColor(0xff000000);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                    layoutParams.setMarginEnd(DensityUtils.dpToPxApp(18));
                }
                tvText.setLayoutParams(layoutParams);
            }
        };
        // A long press opens the delete popup for that row.
        adapter.setOnItemLongClickListener(this::showDeleteMenu);
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(new MineActionClickListener(this));

        // This triggers the first load through onRefresh, with the header shown.
        refreshLayout.autoRefresh();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleAddClick(GreetSettingTextFragment fragment, View view) {
        fragment.onAddClick(view);
    }

    public static void handleDeleteClick(GreetSettingTextFragment fragment, int position, View view) {
        fragment.onDeleteClick(position, view);
    }
}
