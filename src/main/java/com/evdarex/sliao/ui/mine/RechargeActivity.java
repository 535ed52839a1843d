/*
 * Lets the user pick a diamond pack and pay for it. setWindowBackground builds a three-column grid
 * adapter and loads the packs once. onResume reloads the balance each time the screen returns.
 * selectedGoods is the shared state: showGoods sets its starting value, a tap on a row replaces
 * it, convert reads it to mark the row, and pay uses its id. The recharge button opens
 * RechargeChannelDialog, whose chosen channel comes back into pay; a successful payment closes the
 * dialog and loads the balance again.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.util.RechargeUtil;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.RechargeClick;
import app.mine.click.RechargeClick2;
import app.mine.click.RechargeClick3;
import app.navigation.ActivityNavigator;
import app.api.mall.MallApi;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import model.PayChannel;
import text.StringFormatter;

/**
 * Buys diamonds: the balance, the diamond packs of the mall (one is chosen, the default one at
 * first) and a recharge button that asks for the payment channel and pays the chosen pack. The
 * record button opens the diamond bill. "from" (see createArguments) is the user whose screen led here (a chat
 * or call partner), passed on with the order; null when opened from the app's own pages. Layout:
 * R.layout.app_activity_recharge (vw_status, iv_back, tv_record, tv_balance, rv_goods, btn_recharge;
 * item R.layout.app_item_recharge_goods with tv_goods_name, tv_goods_price, tv_goods_label).
 */
public class RechargeActivity extends BaseActivity {

    /**
     * The key is left out when from is null, because a Bundle cannot hold a null long.
     */
    public static final String EXTRA_FROM = "from";
    public static final int COIN_TYPE_DIAMOND = 1;

    /**
     * Boxed so that null can mean "no partner". It is passed to RechargeUtil.recharge exactly as
     * read.
     */
    public Long from;
    public TextView balanceText;
    public RecyclerView goodsRecycler;
    public BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder> goodsAdapter;
    /**
     * Starts as null, stays null for an empty pack list, and is compared by reference in convert.
     */
    public GoodsInfoBean selectedGoods;

    public static Bundle createArguments(Long from) {
        Bundle bundle = new Bundle();
        // Only a non-null value is stored, which keeps initBeforeView's containsKey test
        // meaningful.
        if (from != null) {
            bundle.putLong(EXTRA_FROM, from);
        }
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_recharge;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 for a missing key, so containsKey is needed to tell "absent" (null)
        // apart from a real 0.
        from = extras != null && extras.containsKey(EXTRA_FROM) ? extras.getLong(EXTRA_FROM) : null;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        balanceText = findViewById(R.id.tv_balance);
        goodsRecycler = findViewById(R.id.rv_goods);
        findViewById(R.id.btn_recharge).setOnClickListener(new RechargeClick(this));
        findViewById(R.id.tv_record).setOnClickListener(new RechargeClick2(this));
        findViewById(R.id.iv_back).setOnClickListener(new RechargeClick3(this));
        goodsAdapter = new BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_item_recharge_goods) {
            @Override
            public void convert(BaseViewHolder holder, GoodsInfoBean goods) {
                holder.setText(R.id.tv_goods_name, goods.getName());
                // The price goes through StringFormatter.formatDecimal and is then placed into the
                // app_recharge_goods_price pattern.
                holder.setText(R.id.tv_goods_price, StringFormatter.format(getString(R.string.app_recharge_goods_price),
                        StringFormatter.formatDecimal(goods.getPrice())));
                // A null label is shown as an empty string, so the row does not keep a label from
                // a recycled view.
                holder.setText(R.id.tv_goods_label, goods.getLabel() == null ? "" : goods.getLabel());
                // Uses identity, not equals, so only the exact object held in selectedGoods is
                // highlighted.
                holder.itemView.setSelected(goods == selectedGoods);
            }
        };
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> selectGoods(position));
        // Three packs per row.
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        goodsRecycler.setAdapter(goodsAdapter);
        // Packs are loaded once here, while the balance reloads on every resume.
        loadGoods();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (balanceText != null) {
            loadBalance();
        }
    }

    public final void loadBalance() {
        // Fetches the diamond balance (type 1), with a null number shown as 0. It is subscribed on
        // resume and after each payment, and disposed by AutoDispose at the matching lifecycle
        // event.
        UserManager.getInstance().getCoinNum(COIN_TYPE_DIAMOND)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> balanceText.setText(String.valueOf(bean.getNum() == null ? 0 : bean.getNum())),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void loadGoods() {
        MallApi.fetchRechargeGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showGoods, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Keeps only the items that are GoodsInfoBean and picks the starting selection from them. If
     * the second of three packs is marked default, the second is chosen. If none is marked, the
     * first is chosen. If several are marked, the last one marked wins because the loop does not
     * stop. An empty or null list leaves the selection null, and the recharge button then does
     * nothing.
     */
    public final void showGoods(GoodsBean bean) {
        List<GoodsInfoBean> goods = new ArrayList<>();
        if (bean.getGoods() != null) {
            for (Object item : bean.getGoods()) {
                if (item instanceof GoodsInfoBean) {
                    goods.add((GoodsInfoBean) item);
                }
            }
        }
        // Clears the selection from an earlier load before choosing again.
        selectedGoods = null;
        for (GoodsInfoBean item : goods) {
            if (item.isDefault()) {
                selectedGoods = item;
            }
        }
        if (selectedGoods == null && !goods.isEmpty()) {
            selectedGoods = goods.get(0);
        }
        // setList redraws the rows, so convert sees the new selection.
        goodsAdapter.setList(goods);
    }

    public final void selectGoods(int position) {
        // Every row's selected flag may change (the old pick and the new one), so the whole list
        // is refreshed.
        selectedGoods = goodsAdapter.getItem(position);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the channel dialog after a channel is chosen. It pays for whatever pack is
     * selected at that moment, passing the pack id, the channel and from. On success it closes the
     * dialog, shows the success message and refetches the balance. On failure the dialog stays
     * open and the error goes to TransferCallback.
     */
    public final void pay(RechargeChannelDialog dialog, PayChannel channel) {
        RechargeUtil.recharge(this, selectedGoods.getId(), channel, from)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(paid -> {
                    dialog.dismiss();
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_recharge_success);
                    loadBalance();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onRechargeClick(RechargeActivity activity, View view) {
        // With no pack selected, for example before the goods load or when the list is empty, the
        // channel dialog is never opened, so pay is only reached with a pack to buy.
        if (activity.selectedGoods == null) {
            return;
        }
        RechargeChannelDialog dialog = new RechargeChannelDialog(activity);
        dialog.setOnChannelSelectedListener(activity::pay);
        dialog.show();
    }

    public static void onRecordClick(RechargeActivity activity, View view) {
        ActivityNavigator.getInstance().openDiamondCoinDetail(activity);
    }

    public static void onBackClick(RechargeActivity activity, View view) {
        activity.finish();
    }
}
