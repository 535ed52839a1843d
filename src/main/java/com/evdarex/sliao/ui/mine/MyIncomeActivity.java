/*
 * Shows the user's income balance and sends each tap on the page to another screen.
 * setWindowBackground binds the views and gives each tappable view a click object that holds this
 * activity. The static handlers take the activity as their first argument. The balance is fetched
 * again on every onResume and is written into incomeText on the main thread. The only state the
 * page keeps is that one text view.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.MyIncomeClick;
import app.mine.click.MyIncomeClickListener;
import app.mine.click.MyIncomeClickListener2;
import app.mine.click.MyIncomeSecondClickListener;
import app.mine.click.MyIncomeThirdClickListener;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The income page: the chat-coin balance earned from chats, calls and gifts, withdrawal (the
 * withdrawal web page of the app config, which reads the token through the JS bridge), and three
 * rows: the income bill, exchanging coins for goods, and the exchange record. Layout:
 * R.layout.app_activity_my_income (vw_status, iv_back, tv_income, btn_withdraw, ll_income_detail,
 * ll_income_exchange, ll_exchange_record).
 */
public class MyIncomeActivity extends BaseActivity {

    /**
     * The coin type passed to UserManager.getCoinNum to ask for the income balance.
     * RechargeActivity passes 1 for diamonds.
     */
    public static final int COIN_TYPE_INCOME = 2;

    /**
     * Stays null until setWindowBackground binds it, and onResume checks for that.
     */
    public TextView incomeText;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_income;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        incomeText = findViewById(R.id.tv_income);
        // Each click object takes the activity, so whatever it runs can reach this screen's fields
        // and finish().
        findViewById(R.id.iv_back).setOnClickListener(new MyIncomeClickListener(this));
        findViewById(R.id.btn_withdraw).setOnClickListener(new MyIncomeClick(this));
        findViewById(R.id.ll_income_detail).setOnClickListener(new MyIncomeClickListener2(this));
        findViewById(R.id.ll_income_exchange).setOnClickListener(new MyIncomeSecondClickListener(this));
        findViewById(R.id.ll_exchange_record).setOnClickListener(new MyIncomeThirdClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the fetch while the text view is not yet bound, so the success callback never
        // writes into a null view.
        if (incomeText != null) {
            loadIncome();
        }
    }

    /**
     * Fetches the balance and shows it as plain digits, with a null number shown as 0. For
     * example, null gives "0" and 125 gives "125". The result is delivered on the main thread
     * before setText touches the view. AutoDispose ends the subscription at the lifecycle event
     * matching the one it began in, so a fetch started in onResume is dropped at onPause. Failures
     * go to the TransferCallback from ServiceLocator.
     */
    public final void loadIncome() {
        UserManager.getInstance().getCoinNum(COIN_TYPE_INCOME)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> incomeText.setText(String.valueOf(bean.getNum() == null ? 0 : bean.getNum())),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** The back button. */
    public static void handleClick(MyIncomeActivity activity, View v) {
        activity.finish();
    }

    public static void onWithdrawClick(MyIncomeActivity activity, View view) {
        // The config may not be loaded yet, so a null config is treated the same as a missing URL.
        ConfigBean config = ConfigManager.getInstance().getAppConfig();
        String url = config == null ? null : config.getWithdrawUrl();
        // With no withdrawal URL the tap does nothing.
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.getInstance().openWeb(activity, url, activity.getString(R.string.app_my_income_withdraw));
        }
    }

    /** The income bill. */
    public static void onFirstItemClick(MyIncomeActivity activity, View view) {
        ActivityNavigator.getInstance().openCoinDetailLiaobi(activity);
    }

    /** Exchanging coins for goods. */
    public static void onSecondItemClick(MyIncomeActivity activity, View view) {
        ActivityNavigator.getInstance().openCoinExchange(activity);
    }

    /** The exchange record. */
    public static void onThirdItemClick(MyIncomeActivity activity, View view) {
        ActivityNavigator.getInstance().openCoinExchangeDetail(activity);
    }
}
