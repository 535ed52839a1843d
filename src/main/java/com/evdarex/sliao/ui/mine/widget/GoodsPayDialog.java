/*
 * Base for the recharge prompts. Subclasses supply the layout, fill goods, and call select and pay
 * from their own click handlers. goods is the list that subclasses and showGoods share. initView
 * builds a three-column grid adapter and then runs showGoods(goods) to choose the default pack.
 * pay opens RechargeChannelDialog; the chosen channel comes back to payWith, which calls
 * RechargeUtil.recharge with the selected pack's id and from.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAlbumAdapter;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import model.PayChannel;
import text.StringFormatter;

/**
 * The part the recharge prompts share: a grid of diamond packs (R.id.rv_goods; item
 * R.layout.app_item_recharge_goods with tv_goods_name, tv_goods_price, tv_goods_label), one of them
 * chosen, and paying the chosen pack through RechargeChannelDialog and RechargeUtil. A paid pack
 * closes the prompt.
 */
public abstract class GoodsPayDialog extends BaseDialog {

    /**
     * Final and filled in place. A subclass may add packs before initView, and showGoods in
     * initView then chooses among them.
     */
    public final List<GoodsInfoBean> goods = new ArrayList<>();
    /**
     * Passed unchanged to RechargeUtil.recharge and may be null.
     */
    public final Long from;
    public BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder> adapter;
    /**
     * Null when there are no packs. convert compares against it by reference, so it must be one of
     * the objects held in goods.
     */
    public GoodsInfoBean selected;

    public GoodsPayDialog(Activity activity, Long from) {
        super(activity);
        this.from = from;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        RecyclerView goodsList = findViewById(R.id.rv_goods);
        adapter = new BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_item_recharge_goods) {
            @Override
            public void convert(BaseViewHolder holder, GoodsInfoBean item) {
                holder.setText(R.id.tv_goods_name, item.getName());
                // The price goes through StringFormatter.formatDecimal and is placed into the
                // app_recharge_goods_price format.
                holder.setText(R.id.tv_goods_price, StringFormatter.format(getContext().getString(R.string.app_recharge_goods_price),
                        StringFormatter.formatDecimal(item.getPrice())));
                // A null label is set to empty text so that a recycled cell does not keep the
                // previous pack's label.
                holder.setText(R.id.tv_goods_label, item.getLabel() == null ? "" : item.getLabel());
                // Reference equality marks the chosen cell. This works because the adapter's list
                // holds the same objects as goods.
                holder.itemView.setSelected(item == selected);
            }
        };
        // Three columns, so for example 7 packs fill three rows (3 + 3 + 1).
        goodsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        goodsList.setAdapter(adapter);
        // Passing the field itself makes showGoods skip the copy and only choose the default and
        // fill the adapter.
        showGoods(goods);
    }

    /**
     * Shows the packs and chooses the default one (else the first).
     */
    public final void showGoods(List<GoodsInfoBean> items) {
        // When items is goods itself, clearing would empty both lists before addAll, so copying
        // happens only for a different list.
        if (items != goods) {
            goods.clear();
            goods.addAll(items);
        }
        selected = null;
        // If several packs are marked default, the last one in the list wins.
        for (GoodsInfoBean item : goods) {
            if (item.isDefault()) {
                selected = item;
            }
        }
        // With no default the first pack is chosen. An empty list leaves selected null, which
        // makes pay a no-op.
        if (selected == null && !goods.isEmpty()) {
            selected = goods.get(0);
        }
        // Before initView the adapter is null, so the packs are only stored; initView shows them
        // later.
        if (adapter != null) {
            // The adapter gets a new list, so later changes to goods do not alter its contents
            // directly.
            adapter.setList(new ArrayList<>(goods));
        }
    }

    public final void select(int position) {
        // position must be valid for the adapter. notifyDataSetChanged rebinds every cell so both
        // the old and the new highlight update.
        selected = adapter.getItem(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for the payment channel and pays the chosen pack.
     */
    public final void pay() {
        // With nothing selected, for example while the pack list is still empty, no channel sheet
        // opens.
        if (selected == null) {
            return;
        }
        // A new channel sheet is built on every call.
        RechargeChannelDialog channels = new RechargeChannelDialog(activity);
        channels.setOnChannelSelectedListener(this::payWith);
        channels.show();
    }

    private void payWith(RechargeChannelDialog channels, PayChannel channel) {
        // selected is read when the channel is chosen, not when pay was called. Changing the pack
        // while the sheet is open pays for the newer choice.
        RechargeUtil.recharge(activity, selected.getId(), channel, from)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(paid -> {
                    // On success the channel sheet and this prompt both close before the success
                    // message. On failure both stay open and the error goes to onFailure.
                    channels.dismiss();
                    dismiss();
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_recharge_success);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
