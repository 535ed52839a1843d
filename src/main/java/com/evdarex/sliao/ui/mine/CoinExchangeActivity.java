/*
 * Coin exchange screen: shows the coin balance and a two-column grid of goods that can be
 * exchanged for coins. onStart reloads both the goods list and the balance whenever the screen
 * becomes visible. Tapping a good opens a confirmation dialog. Confirming sends the exchange
 * request; on success it shows a message and reloads the balance. The back and exchange-detail
 * buttons use throttled click classes that go through the static methods at the end.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import adapter.BaseAlbumAdapter;
import app.mine.click.CoinExchangeClick;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.media.ImageLoader;
import app.locator.ServiceLocator;
import model.ExchangeGoods;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import text.StringFormatter;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.CoinExchangeClick2;

public class CoinExchangeActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public TextView totalNumText;
    /**
     * liaoDetailButton gets a click listener but is hidden at the end of setup.
     */
    public Button liaoDetailButton, exchangeDetailButton;
    public RecyclerView exchangeList;
    public BaseAlbumAdapter<ExchangeGoods, BaseViewHolder> goodsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_coin_exchange;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        totalNumText = findViewById(R.id.tv_total_num);
        liaoDetailButton = findViewById(R.id.btn_liaobi_detail);
        exchangeDetailButton = findViewById(R.id.btn_exchange_detail);
        exchangeList = findViewById(R.id.rv_exchange);

        actionBar.setStyle(getString(R.string.app_activity_coin_exchange));
        actionBar.setStyleColor(0xffffffff);
        actionBar.setBackIconResource(R.mipmap.app_icon_left_return_white);
        actionBar.setBackClickListener(new CoinExchangeClick2(this));

        // Each cell shows name, description, price text built from a string resource, and the icon
        // loaded through ImageLoader.
        goodsAdapter = new BaseAlbumAdapter<ExchangeGoods, BaseViewHolder>(R.layout.app_item_coin_exchange) {
            @Override
            public void convert(BaseViewHolder helper, ExchangeGoods item) {
                helper.setText(R.id.tv_good_name, item.getName());
                helper.setText(R.id.tv_good_desc, item.getDesc());
                helper.setText(R.id.tv_liao_coin_num, StringFormatter.format(getString(R.string.app_dialog_user_task_obtain_reward_liao), item.getCoinPrice()));
                ImageLoader.getInstance().loadImageFillSized(
                        CoinExchangeActivity.this,
                        item.getIcon(),
                        helper.getView(R.id.iv_good_icon),
                        0,
                        null
                );
            }
        };
        // The tapped position is mapped back to the good's id, which is the only value the
        // exchange request needs.
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> onGoodClick(adapter, view, position));
        exchangeList.setLayoutManager(new GridLayoutManager(this, 2));
        exchangeList.setAdapter(goodsAdapter);

        liaoDetailButton.setOnClickListener(view -> openLiaoDetail(view));
        exchangeDetailButton.setOnClickListener(new CoinExchangeClick(this));

        // Hidden after its listener is set, so showing the button again is enough to enable
        // opening the coin detail list.
        liaoDetailButton.setVisibility(View.GONE);
    }

    private void onGoodClick(BaseQuickAdapter adapter, View view, int position) {
        long id = goodsAdapter.getItem(position).getId();
        showExchangeDialog(id);
    }

    /**
     * The confirm button sends the request and dismisses the dialog at once, without waiting for
     * the result. The subscription is bound to ON_DESTROY, so closing the dialog does not cancel
     * it. Failures go to TransferCallback, and the balance is not reloaded.
     */
    public final void showExchangeDialog(long id) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitleText(getString(R.string.app_activity_coin_exchange_dialog_title));
        dialog.setContentText(getString(R.string.app_activity_coin_exchange_dialog_title_context));
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                ApiClient.getInstance().exchangeGoods(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CoinExchangeActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onExchangeSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                dialog.dismiss();
            }

            // Runs for any emitted value, true or false. It shows the success message and
            // refreshes the balance.
            private void onExchangeSuccess(Boolean aBoolean) throws Exception {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_coin_exchange_dialog_toasty);
                loadBalance();
            }
        });
        dialog.show();
    }

    /**
     * Called from onStart. With the default AutoDispose scope, the request is disposed at the
     * matching stop event, so a result that arrives after the screen is hidden is dropped.
     */
    public final void loadGoods() {
        ApiClient.getInstance().getExchangeGoodsList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showGoods, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void showGoods(List<ExchangeGoods> exchangeGoods) throws Exception {
        goodsAdapter.setList(exchangeGoods);
    }

    public final void loadBalance() {
        // Unlike loadGoods, this call lives until ON_DESTROY, so a balance reload started by an
        // exchange still lands if the screen is stopped.
        UserManager.getInstance().getCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CoinExchangeActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBalance, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Balances above 100000 are shown in units of ten thousand. Example: 123456 becomes 12.3456
     * and displays "12.35w". Exactly 100000 still shows "100000".
     */
    private void showBalance(CoinNumBean coinNumBean) throws Exception {
        if (coinNumBean.getNum() > 100000) {
            totalNumText.setText(StringFormatter.format("%.2fw", coinNumBean.getNum() * 1.0 / 10000));
        } else {
            totalNumText.setText(coinNumBean.getNum() + "");
        }
    }

    private void openLiaoDetail(View view) {
        ActivityNavigator.getInstance().openCoinDetailLiaobi(this);
    }

    private void openExchangeDetail(View view) {
        ActivityNavigator.getInstance().openCoinExchangeDetail(this);
    }

    @Override
    public void onStart() {
        // Reloading on every start keeps the balance and goods current after returning from
        // another screen.
        super.onStart();
        loadGoods();
        loadBalance();
    }

    // Static entry points of the throttled click classes (one per button).

    /** CoinExchangeClick2 (back button): leaves the screen. */
    public static void onBackClick(CoinExchangeActivity activity, View view) {
        activity.onBackPressed();
    }

    /** CoinExchangeClick (exchange detail button): opens the exchange records. */
    public static void onExchangeDetailClick(CoinExchangeActivity activity, View view) {
        activity.openExchangeDetail(view);
    }
}
