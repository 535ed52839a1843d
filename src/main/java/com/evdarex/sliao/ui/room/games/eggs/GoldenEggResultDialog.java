/*
 * Shows a grid of gift tiles in one of two modes, chosen by the arguments. When newInstance gets a
 * gift list, onCreate keeps it and fillGiftsFromArgs turns each gift into a record marked
 * selected, which convert draws as an icon alone. When the list is absent, the title switches to
 * the rewards string, and requestGiftList fetches results for the hammer type, which
 * bindGiftResult turns into unselected records showing amount and name. Both paths feed the same
 * adapter, and the selected flag picks the tile layout. onStart sizes the window and centres it.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import model.SelfUserInfoEvent;
import app.model2.RankRecord;
import repository.GameRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.uber.autodispose.AutoDispose;
import adapter.BaseAlbumAdapter;

public class GoldenEggResultDialog extends DialogFragment {

    /**
     * Set from the arguments in onCreate; null selects the fetch mode in onCreateDialog.
     */
    public List<ConfigBean.GiftBean> gifts;

    // 彩蛋结果礼物网格列表
    public RecyclerView giftRecyclerView;

    public TextView titleView;

    // 彩蛋礼物网格适配器
    public BaseAlbumAdapter<RankRecord, BaseViewHolder> giftAdapter;
    // 锤子类型
    public int hammerType;
    /**
     * Passing a null list makes the dialog fetch its gifts from GameRepository instead.
     */
    public static GoldenEggResultDialog newInstance(ArrayList<ConfigBean.GiftBean> args1,int args2) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", args1);
        args.putInt("hammerType", args2);
        GoldenEggResultDialog dialog = new GoldenEggResultDialog();
        dialog.setArguments(args);
        return dialog;
    }

    // 拼接后端结果数据并刷新礼物列表
    private void bindGiftResult(List<SelfUserInfoEvent> result) throws Exception {
        // Each server entry becomes one unselected record that convert draws with its amount; the
        // amount comes from the entry, while the icon and name come from its gift.
        List<RankRecord> rankRecords = new ArrayList<>();
        for (SelfUserInfoEvent bean : result) {
            RankRecord rankRecord = new RankRecord();
            rankRecord.setAmount(bean.getAmount());
            rankRecord.setSelected(false);
            rankRecord.setAvatarUrl(bean.getGift().getIcon());
            rankRecord.setNickname(bean.getGift().getName());
            rankRecords.add(rankRecord);
        }
        // Replaces any data already held by the adapter.
        this.giftAdapter.setNewData(rankRecords);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so gifts and hammerType are ready when the view is
        // built; requireArguments throws if the fragment was created without arguments.
        Bundle arguments = requireArguments();
        gifts = arguments.getParcelableArrayList("list");
        hammerType = arguments.getInt("hammerType");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed width of 305.5dp converted to pixels; height wraps the content, centred, with
            // no dimming.
            params.width = DensityUtils.dpToPxApp(305.5f);
            params.dimAmount = 0.0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_carsh_result, null);
        giftRecyclerView = view.findViewById(R.id.rv_gift_result);
        titleView = view.findViewById(R.id.tv_title);
        // Three columns, so seven gifts fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
        giftRecyclerView.setLayoutManager(gridLayoutManager);
        giftAdapter = new BaseAlbumAdapter<RankRecord, BaseViewHolder>(R.layout.app_item_find_gift) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, RankRecord item) {
                ImageLoader.getInstance().loadImageFillSized(getContext(),item.getAvatarUrl(),helper.getView(R.id.iv_gift),0,null);
                helper.setText(R.id.tv_gift_name,item.getNickname());
                // Selected records, which come from the arguments, hide number, price and name and
                // leave only the icon; unselected records show price and name.
                if (item.isSelected()){
                    helper.setGone(R.id.tv_gift_num,true);
                    helper.setGone(R.id.tv_gift_price,true);
                    helper.setGone(R.id.tv_gift_name,true);
                    helper.getView(R.id.iv_gift).setSelected(false);
                }else {
                    // The int cast drops any fractional part of the amount before it is shown.
                    helper.setText(R.id.tv_gift_price,String.valueOf((int)item.getAmount()));
                    helper.setVisible(R.id.tv_gift_price,true);
                    helper.setGone(R.id.tv_gift_num,true);
                    helper.setGone(R.id.tv_gift_name,false);
                    // Both branches clear the icon view's selected state.
                    helper.getView(R.id.iv_gift).setSelected(false);
                }
            }
        };
        // A non-null list from the arguments is shown directly; otherwise results are requested.
        if (gifts != null) {
            fillGiftsFromArgs();
        }else {
            // Only the fetch mode sets the title; the argument mode keeps the layout's own title.
            titleView.setText(R.string.app_room_games_eggs_gift_rewards);
            requestGiftList();
        }
        // Fetched data arrives later through setNewData on this same adapter.
        giftRecyclerView.setAdapter(giftAdapter);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }
    /**
     * Needs gifts and giftAdapter to be set. The amount is left unset here because selected tiles
     * never display it.
     */
    public final void fillGiftsFromArgs() {
        List<RankRecord> rankRecords = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            RankRecord rankRecord = new RankRecord();
            rankRecord.setSelected(true);
            rankRecord.setById(gifts.get(i).getGiftId());
            rankRecord.setAvatarUrl(gifts.get(i).getIcon());
            rankRecord.setNickname(gifts.get(i).getName());
            rankRecords.add(rankRecord);
        }
        giftAdapter.setNewData(rankRecords);
    }

    // 拉取砸蛋礼物结果
    public final void requestGiftList() {
        // The subscription is disposed at ON_DESTROY and errors go to TransferCallback; unlike the
        // rank dialog, no empty layout is set when the result is empty.
        GameRepository.getInstance().getEggGifts(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindGiftResult,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
