/*
 * Shows a bottom-anchored list of rank entries for one hammer type, fetched once when the dialog
 * is built. newInstance stores the hammer type in the arguments, and onCreateDialog reads it back,
 * builds the list and its adapter, then calls requestRankList. requestRankList loads data through
 * GameRepository, switches to the main thread and hands the result to bindRankList. Once the
 * request ends, whether it succeeds or fails, showEmptyViewIfNeeded may swap in an empty layout.
 * onStart only styles the window.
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
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.util.TimeFormatter;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;
import app.navigation.ActivityNavigator;
import repository.GameRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import com.uber.autodispose.AutoDispose;
import adapter.BaseAlbumAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GoldenEggRankDialog extends DialogFragment {
    public RecyclerView rankRecyclerView;
    /**
     * Created in onCreateDialog and null before that, so requestRankList and its callbacks depend
     * on onCreateDialog having run first.
     */
    public BaseAlbumAdapter<RankListBean.RankItemBean,BaseViewHolder> rankAdapter;
    /**
     * Copied from the arguments in onCreateDialog and passed to getRankList; it stays 0 until
     * then.
     */
    public int hammerType;

    // 根据当前 RecyclerView 子项数量决定是否展示空态布局
    private void showEmptyViewIfNeeded() throws Exception {
        // Counts laid-out child views rather than data items, and treats an adapter not yet
        // attached to a RecyclerView the same as an empty one.
        if (rankAdapter.getRecyclerView() == null || rankAdapter.getRecyclerView().getChildCount() == 0) {
            rankAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    // 绑定榜单数据
    private void bindRankList(RankListBean rankListBean) throws Exception {
        // setNewData replaces all adapter data, so a repeated request shows the new list instead
        // of appending to the old one.
        rankAdapter.setNewData(rankListBean.getList());
    }

    // 处理榜单头像点击并进入用户页面
    private void onRankItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked position indexes the adapter data, and that entry's user id decides which
        // user page opens.
        RankListBean.RankItemBean item = (RankListBean.RankItemBean) adapter.getItem(position);
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), item.getUser().getUserId());
    }

    public static GoldenEggRankDialog newInstance(int hammerType) {
        // The key must match the one read in onCreateDialog; a fragment recreated by the system
        // gets the value back from these arguments.
        Bundle args = new Bundle();
        args.putInt("hammerType",hammerType);
        GoldenEggRankDialog dialog = new GoldenEggRankDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Static accessor that lets the anonymous adapter's convert reach the adapter field through
     * the outer dialog.
     */
    public static BaseAlbumAdapter getRankAdapter(GoldenEggRankDialog goldenEggRankDialog) {
        return goldenEggRankDialog.rankAdapter;
    }

    // 拉取当日排行榜并驱动列表刷新
    public final void requestRankList() {
        // doFinally runs after both success and error, so the empty check always happens; the
        // subscription is disposed at the fragment's ON_DESTROY, which stops callbacks after
        // teardown; the failure handler's receiver is looked up from ServiceLocator once, when
        // this chain is built.
        GameRepository.getInstance().getRankList(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showEmptyViewIfNeeded)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindRankList,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is styled here because the dialog and its window exist only after
        // onCreateDialog; requireNonNull throws if the fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Full width and content height, pinned to the bottom edge with no dimming behind it.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog returned by super is discarded; the AlertDialog built at the end is the one
        // that is shown.
        super.onCreateDialog(savedInstanceState);
        // Must run before requestRankList, which reads hammerType.
        hammerType = requireArguments().getInt("hammerType");
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_today_rank, null);
        rankRecyclerView = view.findViewById(R.id.rv_egg_rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        rankRecyclerView.setLayoutManager(layoutManager);
        (rankAdapter = new BaseAlbumAdapter<RankListBean.RankItemBean, BaseViewHolder>(R.layout.app_item_room_games_egg_rank_list) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, RankListBean.RankItemBean item) {
                ImageLoader.getInstance().loadImageFillSized(requireContext(),item.getUser().getPortrait(),holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren,null);
                ImageLoader.getInstance().loadImageFillSized(requireContext(),item.getGift().getIcon(),holder.getView(R.id.iv_gift_icon), 0 ,null);
                holder.setText(R.id.tv_user_name,item.getUser().getNickName());
                holder.setText(R.id.tv_time, TimeFormatter.formatDuration(item.getTime()));
                // The rank is the item's index in the adapter data plus one, so the first entry
                // shows 1 and the fourth shows 4.
                holder.setText(R.id.tv_rank_num,String.valueOf(getRankAdapter(GoldenEggRankDialog.this).getData().indexOf(item)+1));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);
        rankAdapter.setOnItemClickListener(this::onRankItemClick);
        rankRecyclerView.setAdapter(rankAdapter);
        // The request starts only after the adapter and hammerType are both set.
        requestRankList();
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }
}
