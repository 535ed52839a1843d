/*
 * Runs the VIP membership screen: user avatar, name and expiry state, a two-column grid of
 * privileges, a horizontal list of purchasable goods plus one highlighted recommended goods, and a
 * button that starts a recharge for the selected goods. setWindowBackground finds the views,
 * builds both adapters and wires the click listeners. It then starts the privilege and account
 * loads, binds the cached user and VIP info, and registers on the user event bus, which
 * onBeforeDestroy unregisters. bindVipInfo drives the screen: it sets visibility and labels and
 * starts loadGoods unless a load is in flight. The goods response fills recommendedGoods and
 * selectedGoods, which the selection handlers and the recharge flow share. Every request is
 * observed on the main thread and auto-disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.GridSpacingItemDecoration;
import decoration.LinearSpacingItemDecoration;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import model.PayChannel;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import manager.NoticeManager;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.sliao.util.ServiceChatHelper;
import com.evdarex.sliao.util.VipPrivilegeUtil;

import format.DecimalFormatter;
import text.StringFormatter;

import adapter.BaseAlbumAdapter;
import app.mine.click.MyVipItemClickListener;

import com.uber.autodispose.AutoDispose;

import event.SelfUserInfoEvent;
import event.VipChangedEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.MyVipClickListener;
import app.mine.click.MyVipActionClickListener;
import app.mine.click.MyVipClick2;
import app.mine.click.MyVipClick;

public class MyVipActivity extends BaseActivity {
    public ImageView backView;
    public ImageView avatarView;
    public ImageView recommendGoodsBgView;
    public TextView nameView;
    public TextView vipInfoView;
    public TextView recommendGoodsNameView;
    public TextView recommendGoodsPriceView;
    public TextView recommendGoodsOriginPriceView;
    public TextView recommendGoodsPriceIntroView;
    public TextView explainView;
    public TextView explainNoGoodsView;
    public Group goodsGroup;
    public RecyclerView privilegeRecycler;
    public RecyclerView goodsRecycler;
    public Button confirmButton;
    public LinearLayout titleRightLayout;
    public BaseAlbumAdapter<VipPrivilegeUtil.PrivilegeItem, BaseViewHolder> privilegeAdapter;
    public BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder> goodsAdapter;
    /**
     * Last element of the goods response; stays null until a non-empty response arrives, and while
     * null updateGoodsVisibility hides the whole goods area.
     */
    public GoodsInfoBean recommendedGoods;
    /**
     * Goods the recharge will buy, compared by reference against list rows and recommendedGoods;
     * reset to the recommended goods on each goods load.
     */
    public GoodsInfoBean selectedGoods;
    public View topBgView;
    public NestedScrollView contentScrollView;
    /**
     * True while a goods request is in flight, so bindVipInfo does not start a second concurrent
     * loadGoods.
     */
    public boolean loading = false;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_vip;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Pairs with the register call at the end of setWindowBackground so events stop reaching a
        // destroyed activity.
        UserManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        backView = findViewById(R.id.iv_back);
        titleRightLayout = findViewById(R.id.ll_title_right);
        topBgView = findViewById(R.id.vw_top_bg);
        contentScrollView = findViewById(R.id.nsv_content);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        vipInfoView = findViewById(R.id.tv_vip_info);
        recommendGoodsBgView = findViewById(R.id.iv_recommend_goods_bg);
        recommendGoodsNameView = findViewById(R.id.tv_recommend_goods_name);
        recommendGoodsPriceView = findViewById(R.id.tv_recommend_goods_price);
        recommendGoodsOriginPriceView = findViewById(R.id.tv_recommend_goods_origin_price);
        recommendGoodsPriceIntroView = findViewById(R.id.tv_recommend_goods_price_intro);
        explainView = findViewById(R.id.tv_explain);
        explainNoGoodsView = findViewById(R.id.tv_explain_no_goods);
        goodsGroup = findViewById(R.id.gp_goods);
        privilegeRecycler = findViewById(R.id.rv_privilege);
        goodsRecycler = findViewById(R.id.rv_goods);
        confirmButton = findViewById(R.id.btn_confirm);
        backView.setOnClickListener(new MyVipClick2(this));
        titleRightLayout.setOnClickListener(new MyVipClick(this));
        contentScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> onContentScrolled(scrollView, scrollX, scrollY, oldScrollX, oldScrollY));
        (privilegeAdapter = new BaseAlbumAdapter<VipPrivilegeUtil.PrivilegeItem, BaseViewHolder>(R.layout.app_activity_my_vip_privilege_item) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, VipPrivilegeUtil.PrivilegeItem o) {
                ImageLoader.getInstance().loadResourceImage(MyVipActivity.this, o.getIconRes(), baseViewHolder.getView(R.id.iv_icon), null);
                baseViewHolder.setText(R.id.tv_name, o.getName());
                // The info icon is hidden when the privilege has no description; when shown, its
                // clicks go through addChildClickViewIds to showPrivilegeDesc.
                baseViewHolder.setGone(R.id.iv_info, TextUtils.isEmpty(o.getDesc()));
            }
        }).addChildClickViewIds(R.id.iv_info);
        privilegeAdapter.setOnItemChildClickListener((a, v, position) -> showPrivilegeDesc(a, v, position));
        // Two columns, with 31dp horizontal and 20dp vertical spacing passed to the decoration.
        privilegeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        privilegeRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPxWithContext(this, 31), DensityUtils.dpToPxWithContext(this, 20)));
        privilegeRecycler.setAdapter(privilegeAdapter);
        (goodsAdapter = new BaseAlbumAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_activity_my_vip_goods_item) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, GoodsInfoBean o) {
                ConstraintLayout rootLayout = baseViewHolder.getView(R.id.cl_root);
                // Reference comparison with selectedGoods; the selection handlers call
                // notifyItemChanged so this line re-runs and moves the highlight.
                rootLayout.setSelected(o == selectedGoods);
                baseViewHolder.setText(R.id.tv_name, o.getName());
                baseViewHolder.setText(R.id.tv_price, StringFormatter.format(getString(R.string.app_dialog_limited_time_offer_recharge_item_price), DecimalFormatter.format(o.getPrice(), 2)));
                // Without items or with a non-positive duration there is no per-day price, so the
                // info line is hidden.
                if (o.getItems().length <= 0 || o.getItems()[0].getTime() <= 0) {
                    baseViewHolder.setGone(R.id.tv_info, true);
                } else {
                    // Duration in whole days, a started day counts as a full one
                    int goodsDays = (int) (o.getItems()[0].getTime() / 24 / 60 / 60 / 1000);
                    // 86,400,000 ms per day fits in an int; e.g. a duration of 129,600,000 ms (36
                    // hours) gives 1 whole day, and the remainder of 43,200,000 bumps it to 2.
                    if (o.getItems()[0].getTime() % (24 * 60 * 60 * 1000) > 0) {
                        goodsDays++;
                    }
                    // Price per day, at least 0.1, rounded to one decimal
                    double price = Math.max((double) o.getPrice() / goodsDays, 0.1D);
                    // E.g. price 18 over 7 days gives 2.571, times 10 rounds to 26, giving 2.6;
                    // price 1 over 365 days gives 0.0027, which the floor raises to 0.1.
                    price = Math.round(price * 10) / 10.0;
                    baseViewHolder.setGone(R.id.tv_info, false);
                    baseViewHolder.setText(R.id.tv_info, StringFormatter.format(getString(R.string.app_activity_my_vip_goods_price_intro), DecimalFormatter.format(price, 1)));
                }
            }
        }).setOnItemClickListener(new MyVipItemClickListener(this));
        // With no item animator, the notifyItemChanged calls that move the selection redraw rows
        // immediately instead of cross-fading them.
        goodsRecycler.setItemAnimator(null);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        goodsRecycler.addItemDecoration(new LinearSpacingItemDecoration(DensityUtils.dpToPxWithContext(this, 19), 0, 0));
        goodsRecycler.setAdapter(goodsAdapter);
        recommendGoodsBgView.setOnClickListener(new MyVipClickListener(this));
        // Both explanation views get the same linked text; updateGoodsVisibility decides whether
        // explainNoGoodsView is shown.
        setupAgreementLinks(explainView, explainNoGoodsView);
        confirmButton.setOnClickListener(new MyVipActionClickListener(this));
        // Network loads start first, then cached values are bound at once. bindVipInfo also
        // triggers the first loadGoods. Registering last means later user and VIP events rebind
        // the screen.
        loadPrivileges();
        refreshAccount();
        bindUser(UserManager.getInstance().getSelfUser());
        bindVipInfo(UserManager.getInstance().getVipInfo());
        UserManager.getInstance().getEventBus().register(this);
    }

    private void onContentScrolled(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Shifts the top background by the negative scroll offset so it moves with the content;
        // e.g. scrollY 120 gives translationY -120.
        topBgView.setTranslationY(-scrollY);
    }

    public final void loadGoods() {
        // Set before subscribing so a bindVipInfo arriving during the request sees the load in
        // progress.
        loading = true;
        NoticeManager.getInstance().fetchGoods()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onLoadFinished())
                .doOnError(t -> onLoadError(t))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> onGoodsLoaded(resp), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onLoadFinished() throws Exception {
        loading = false;
    }

    private void onLoadError(Throwable t) throws Exception {
        loading = false;
    }

    private void onGoodsLoaded(GoodsBean resp) throws Exception {
        // An empty response returns early and leaves the previous goods state untouched; if goods
        // never loaded, the goods area stays hidden.
        List<GoodsInfoBean> goodsList = new ArrayList<>(Arrays.asList(resp.getGoods()));
        if (goodsList.isEmpty()) {
            return;
        }
        // The last goods is shown as the recommended one, the rest go to the list
        recommendedGoods = goodsList.get(goodsList.size() - 1);
        selectedGoods = recommendedGoods;
        bindRecommendedGoods();
        // E.g. goods [A, B, C]: C becomes recommended and selected, and the list shows A and B;
        // with a single goods the list is empty and only the recommended card remains.
        goodsAdapter.setNewData(goodsList.subList(0, goodsList.size() - 1));
        // Re-evaluated here because recommendedGoods has just become non-null, which can switch
        // the goods area from hidden to visible.
        updateGoodsVisibility(UserManager.getInstance().getVipInfo());
    }

    public final void loadPrivileges() {
        ApiClient.getInstance()
                .getPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> onPrivilegesLoaded(resp), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onPrivilegesLoaded(PrivilegesBean resp) throws Exception {
        // Replaces the whole grid with items converted from the response.
        privilegeAdapter.setNewData(VipPrivilegeUtil.toItems(resp));
    }

    public final void refreshAccount() {
        UserManager.getInstance().loadAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        bindUser(event.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event) {
        bindVipInfo(event.getInfo());
    }

    /**
     * Builds one spannable from the explanation string and turns the first occurrence of each of
     * three labels into a grey, non-underlined link. Each link opens the matching URL from
     * ConfigManager. The URL is read at click time, so config loaded later is still used. Each
     * span covers one character on each side of its label; e.g. a label of length 4 at index 10
     * spans 9 to 15.
     */
    public final void setupAgreementLinks(TextView... tvs) {
        String text = getString(R.string.app_activity_my_vip_explain);
        SpannableString sp = new SpannableString(text);
        String userAgreement = getString(R.string.app_about_us_user_agreement);
        int index = text.indexOf(userAgreement);
        if (index != -1) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Uses the current top activity as the context for opening the web page.
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), ConfigManager.getInstance().getConfig().getData().getUserAgreement(), getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            };
            sp.setSpan(span, index - 1, index + userAgreement.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacy = getString(R.string.app_about_us_privacy_policy);
        index = text.indexOf(privacy);
        if (index != -1) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), ConfigManager.getInstance().getConfig().getData().getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            };
            sp.setSpan(span, index - 1, index + privacy.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String customer = getString(R.string.app_about_us_privacy_customer);
        index = text.indexOf(customer);
        if (index != -1) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), ConfigManager.getInstance().getConfig().getData().getVipAgreement(), getString(R.string.app_about_us_privacy_customer));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            };
            sp.setSpan(span, index - 1, index + customer.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The same SpannableString instance is set on every view; LinkMovementMethod is needed for
        // the clickable spans to receive taps.
        for (TextView tv : tvs) {
            tv.setText(sp);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Hides goods, prices and the buy button, and shows the no-goods explanation, when nothing is
     * loaded yet or the VIP is lifelong. Otherwise the original price appears only when one
     * exists. The per-day intro appears under the same items and duration rule as the list rows.
     */
    public final void updateGoodsVisibility(InfoBean info) {
        if (recommendedGoods == null || VipPrivilegeUtil.isLifelong(info)) {
            goodsGroup.setVisibility(View.GONE);
            recommendGoodsOriginPriceView.setVisibility(View.GONE);
            recommendGoodsPriceIntroView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            explainNoGoodsView.setVisibility(View.VISIBLE);
        } else {
            goodsGroup.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            explainNoGoodsView.setVisibility(View.GONE);
            if (recommendedGoods.getOriginalPrice() == null) {
                recommendGoodsOriginPriceView.setVisibility(View.GONE);
            } else {
                recommendGoodsOriginPriceView.setVisibility(View.VISIBLE);
            }
            if (recommendedGoods.getItems().length <= 0 || recommendedGoods.getItems()[0].getTime() <= 0) {
                recommendGoodsPriceIntroView.setVisibility(View.GONE);
            } else {
                recommendGoodsPriceIntroView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void bindRecommendedGoods() {
        // Highlighted only while the recommended goods is the selected one; after a load both
        // fields point to the same object, so it starts highlighted.
        recommendGoodsBgView.setSelected(selectedGoods == recommendedGoods);
        recommendGoodsNameView.setText(recommendedGoods.getName());
        recommendGoodsPriceView.setText(StringFormatter.format("¥%s", DecimalFormatter.format(recommendedGoods.getPrice(), 2)));
        // Text is set only when an original price exists; its visibility is handled separately in
        // updateGoodsVisibility.
        if (recommendedGoods.getOriginalPrice() != null) {
            recommendGoodsOriginPriceView.setText(StringFormatter.format("¥%s", DecimalFormatter.format(recommendedGoods.getOriginalPrice(), 2)));
        }
        // Same whole-day rounding, 0.1 floor and one-decimal rounding as the list rows, applied to
        // the recommended goods.
        if (recommendedGoods.getItems().length > 0 && recommendedGoods.getItems()[0].getTime() > 0) {
            int goodsDays = (int) (recommendedGoods.getItems()[0].getTime() / 24 / 60 / 60 / 1000);
            if (recommendedGoods.getItems()[0].getTime() % (24 * 60 * 60 * 1000) > 0) {
                goodsDays++;
            }
            double price = Math.max((double) recommendedGoods.getPrice() / goodsDays, 0.1D);
            price = Math.round(price * 10) / 10.0;
            recommendGoodsPriceIntroView.setText(StringFormatter.format(getString(R.string.app_activity_my_vip_goods_price_intro), DecimalFormatter.format(price, 1)));
        }
    }

    public final void bindUser(TUser user) {
        // A null user leaves the avatar and name as they were.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().loadThumbnail(this, user.getPortrait(), avatarView, null);
        nameView.setText(user.getNickName());
    }

    public final void bindVipInfo(InfoBean info) {
        // Runs before the lifelong check, so the goods area is hidden even though that branch
        // returns early.
        updateGoodsVisibility(info);
        // Lifelong members skip the button text update and no goods load is started from here.
        if (VipPrivilegeUtil.isLifelong(info)) {
            vipInfoView.setText(R.string.app_activity_my_vip_vip_lifelong);
            return;
        }
        // Expiry is compared with the server time from ConfigManager, not the device clock; a
        // missing info, vip 0 or a past expiry all count as not a VIP.
        if ((info == null) || (info.getVip() == 0) || (info.getExpireTime() <= ConfigManager.getInstance().getServerTime())) {
            vipInfoView.setText(R.string.app_activity_my_vip_not_vip);
            confirmButton.setText(R.string.app_activity_my_vip_confirm_buy);
        } else {
            // The expiry date is split in the device's default time zone; Calendar.MONTH is
            // zero-based, hence the +1.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(info.getExpireTime());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            vipInfoView.setText(StringFormatter.format(getString(R.string.app_activity_my_vip_vip_time), year, month, day));
            confirmButton.setText(R.string.app_activity_my_vip_confirm_recharge);
        }
        // Each non-lifelong rebind reloads the goods unless a request is already running.
        if (!loading) {
            loadGoods();
        }
    }

    private void showPrivilegeDesc(BaseQuickAdapter adapter, View view, int position) {
        // The popup is anchored to the tapped info icon at bottom-start, shifted 28dp right and
        // 7dp up.
        new MyVipPrivilegeDescPopupWindow(this)
                .setDesc(privilegeAdapter.getItem(position).getDesc())
                .setGravity(Gravity.BOTTOM | Gravity.START)
                .setOffsetX(DensityUtils.dpToPxWithContext(this, 28))
                .setOffsetY(-DensityUtils.dpToPxWithContext(this, 7))
                .showPopup(view);
    }

    private void selectGoodsAt(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row that is already selected does nothing.
        GoodsInfoBean goods = goodsAdapter.getItem(position);
        if (selectedGoods == goods) {
            return;
        }
        // The old selection's index is looked up before it is overwritten so its row can be
        // redrawn unselected; when it isn't found in the list, e.g. it was the recommended goods,
        // only the new row is refreshed.
        int index = goodsAdapter.getData().indexOf(selectedGoods);
        selectedGoods = goods;
        if (index != -1) {
            goodsAdapter.notifyItemChanged(index);
        }
        // The recommended card is never selected together with a list row.
        recommendGoodsBgView.setSelected(false);
        goodsAdapter.notifyItemChanged(position);
    }

    private void selectRecommendedGoods(View view) {
        if (selectedGoods == recommendedGoods) {
            return;
        }
        // Finds the previously selected list row so its highlight can be cleared; -1 means the
        // selection was not in the list.
        int index = goodsAdapter.getData().indexOf(selectedGoods);
        selectedGoods = recommendedGoods;
        if (index != -1) {
            goodsAdapter.notifyItemChanged(index);
        }
        recommendGoodsBgView.setSelected(true);
    }

    private void openCustomerService(View view) {
        ServiceChatHelper.getInstance().openChat(this, null);
    }

    private void startRecharge(View view) {
        // Before goods load there is no selection, so the button does nothing.
        if (selectedGoods == null) {
            return;
        }
        RechargeChannelDialog dialog = new RechargeChannelDialog(this);
        dialog.setOnChannelSelectedListener((d, channel) -> doRecharge(d, channel));
        dialog.show();
    }

    private void doRecharge(RechargeChannelDialog dialog, PayChannel channel) {
        // Startable is stopped for the duration of the recharge and restarted by hideLoading in
        // doFinally, which runs on success, error or disposal.
        ServiceLocator.getInstance(Startable.class).stop();
        RechargeUtil.recharge(MyVipActivity.this, selectedGoods.getId(), channel, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> onRechargeSuccess(dialog, r), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onRechargeSuccess(RechargeChannelDialog dialog, Boolean result) throws Exception {
        // On success the channel dialog is closed, a success message is shown through
        // TransferCallback.onProgress, and the account is reloaded.
        dialog.dismiss();
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_recharge_success);
        refreshAccount();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void forwardRecharge(MyVipActivity activity, View view) {
        // These static forwarders let the click classes reach the activity's private handlers.
        activity.startRecharge(view);
    }

    public static void forwardSelectGoods(MyVipActivity activity, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        activity.selectGoodsAt(adapter, view, position);
    }

    public static void forwardSelectRecommended(MyVipActivity activity, View view) {
        activity.selectRecommendedGoods(view);
    }

    /** MyVipClick2 (back button), as the screen's own back view. */
    public static void onBackClick(MyVipActivity activity, View view) {
        activity.finish();
    }

    /**
     * Opens the customer service chat with no extra argument.
     */
    public static void onCustomerServiceClick(MyVipActivity activity, View view) {
        activity.openCustomerService(view);
    }

    /** MyVipClick3 (privilege item). */
    public static void onVipItemClick(MyVipActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.showPrivilegeDesc(adapter, view, position);
    }
}
