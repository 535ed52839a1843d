/*
 * Pages through reward records for one hammer type, twenty per request, in a pull-to-refresh list
 * inside a bottom-sheet AlertDialog. onCreateDialog wires up the list and the refresh layout, then
 * loads the first page with a null cursor. Refresh clears lastId and reloads, while load-more
 * passes the current lastId. appendRecords replaces the adapter data when lastId is null and
 * appends otherwise, then either marks the end or moves lastId forward. finishLoading stops
 * whichever indicator matches the request's own cursor, on success and on failure alike.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.util.TimeFormatter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.BaseAlbumAdapter;

import app.notice.RoomGoldenEggRepository;

import app.navigation.ActivityNavigator;

import app.model.RoomGiftList;

import com.uber.autodispose.AutoDispose;

import java.util.List;
import java.util.Objects;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.media.DensityUtils;
import app.media.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class RoomGoldenEggsRewardRecordDialog extends DialogFragment {
    /**
     * Read from the arguments in onCreateDialog and sent with every page request.
     */
    public int hammerType;

    public RecyclerView recordList;
    public SmartRefreshLayout refreshLayout;
    public BaseAlbumAdapter<RoomGiftList.GiftEntry, BaseViewHolder> adapter;

    /**
     * Cursor for the next page: null means the first page, otherwise it holds the id of the last
     * record of the previous full page.
     */
    public Long lastId;

    public static RoomGoldenEggsRewardRecordDialog newInstance(int hammerType) {
        RoomGoldenEggsRewardRecordDialog dialog = new RoomGoldenEggsRewardRecordDialog();

        Bundle args = new Bundle();
        args.putInt("hammerType", hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The page size 20 here must match the checks in appendRecords. doFinally uses the lastId
     * argument captured for this request, not the field, which appendRecords may already have
     * moved on.
     */
    public final void loadRecords(Long lastId) {
        RoomGoldenEggRepository.getInstance()
                .getRewardRecords(lastId, 20, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishLoading(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onRecordsLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    private void onRecordsLoaded(RoomGiftList t) throws Exception {
        appendRecords(t.getItems());
    }

    private void finishLoading(Long lastId) throws Exception {
        // A null cursor means a refresh or the initial load, so the header stops; otherwise the
        // load-more footer stops.
        if (lastId == null) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public final void appendRecords(List<RoomGiftList.GiftEntry> records) {
        // Reads the field, which still holds the cursor this page was requested with, because only
        // this method moves it forward.
        if (lastId == null) {
            adapter.setNewData(records);
        } else {
            adapter.addData(records);
        }
        // A short page, including an empty one, ends paging. A full page moves the cursor: after a
        // first page of 20, lastId becomes the id of records.get(19), and a following page of 7 is
        // appended and ends paging.
        if (records.size() < 20) {
            refreshLayout.setNoMoreData(true);
        } else {
            lastId = records.get(19).getId();
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        hammerType = requireArguments().getInt("hammerType");
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_prize_reward, null);

        recordList = view.findViewById(R.id.rv_reward_record);
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);
        // Each row shows the sender's portrait at a fixed 47dp square, the sender's nickname, the
        // formatted send time and the gift icon.
        adapter = new BaseAlbumAdapter<RoomGiftList.GiftEntry, BaseViewHolder>(R.layout.app_item_room_games_reward_record) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, RoomGiftList.GiftEntry gift) {
                ImageLoader.getInstance().loadImageSized(requireContext(), gift.getUser().getPortrait(), holder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, DensityUtils.dpToPxApp(47.0F), DensityUtils.dpToPxApp(47.0F), null);
                holder.setText(R.id.tv_user_name, gift.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeFormatter.formatTime(gift.getSendTime()));
                ImageLoader.getInstance().loadImageFillSized(requireContext(), gift.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
            }
        };
        // Only the avatar is registered for child clicks, so onRecordClick fires only for avatar
        // taps.
        adapter.addChildClickViewIds(R.id.iv_user_header);
        adapter.setOnItemChildClickListener(this::onRecordClick);
        recordList.setAdapter(adapter);
        // Cleared before the first load so that appendRecords replaces the data instead of
        // appending to it.
        lastId = null;
        loadRecords(null);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void onRecordClick(BaseQuickAdapter adapter, View view, int position) {
        RoomGiftList.GiftEntry gift = (RoomGiftList.GiftEntry) adapter.getItem(position);
        // Hands the tapped entry's user id to ActivityNavigator.openUserAutoDispose.
        ActivityNavigator.getInstance()
                .openUserAutoDispose(getActivity(), gift.getUser().getUserId());

    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        loadRecords(lastId);
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // Cleared before the request so the response replaces the list and finishLoading stops the
        // refresh header.
        lastId = null;
        loadRecords(lastId);
    }
}
