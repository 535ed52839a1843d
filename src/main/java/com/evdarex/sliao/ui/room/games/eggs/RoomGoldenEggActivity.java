/*
 * Runs the egg-smashing screen: a ViewPager2 holds three SVGA eggs, and page 0, 1 or 2 is also the
 * hammer type that is shown by the golden, silver and copper buttons and passed to the view model.
 * Each button's click goes through a forwarder object to a static dispatch method and then to a
 * private handler, which checks the hammer count before asking the view model to smash or skip, or
 * opens a dialog guarded by its fragment tag. LiveData from the view model drives input locking,
 * visibility, the counters, the result dialog and the RESET, END and PLAY animation states. These
 * states act on the reward SVGA and icon of the current page, and the rewardPending flag they set
 * decides whether the SVGA's finish callback reports back. The start page and notice flag come
 * from newArguments extras or from saved state.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import adapter.BaseAlbumAdapter;

import app.base.ui.ToastViewModelActivity;

import app.im.callbacks.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;

import app.dialog.CommonDialogFragment;

import com.uber.autodispose.AutoDispose;

import app.locator.ServiceLocator;

import app.media.ImageLoader;
import app.media.ResourceLoader;

import app.model.GiftGroupList;

import app.navigation.ActivityNavigator;

import app.notification.CallRequestManager;

import repository.DailyActivityRepository;

import io.reactivex.disposables.Disposable;

import svga.PlaybackCallback;

import java.util.ArrayList;
import java.util.List;

import viewmodel.RoomGoldenEggViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 砸金蛋活动页面
 */
public class RoomGoldenEggActivity extends ToastViewModelActivity<RoomGoldenEggViewModel> implements
        CommonDialogFragment.CommonDialogListener, RoomGoldenEggsBuyHammerDialog.BuyHammerListener {

    /**
     * Bundle key for whether the two announcement views run; written by newArguments and
     * onSaveInstanceState and read in initBeforeView.
     */
    public static final String showNoticeKey =
            RoomGoldenEggActivity.class.getName() + ".is_show_notice";
    /**
     * Bundle key for the start page, which is also the hammer type (0, 1 or 2).
     */
    public static final String hammerTypeKey =
            RoomGoldenEggActivity.class.getName() + ".hammer_type";


    /**
     * The keys built from this prefix serve as fragment tags, so each dialog can be found again
     * and shown at most once.
     */
    public static final String keyPrefix = RoomGoldenEggActivity.class.getName() + "_";

    public static final String todayCrashResultKey = keyPrefix + "egg_today_crash_result";
    public static final String explainKey = keyPrefix + "egg_explain";
    public static final String rewardRecordKey = keyPrefix + "egg_reward_record";
    public static final String todayRankKey = keyPrefix + "egg_today_rank";
    public static final String notEnoughHammerKey = keyPrefix + "egg_not_enough_hammer";
    public static final String buyHammerKey = keyPrefix + "egg_buy_hammer";

    public ImageView returnIcon;
    public ImageView hammerIcon;
    public TextView hammerNumText;
    public LinearLayout addHammerLayout;
    public TextView balanceText;
    public ImageView exchangeIcon;
    public Button explainButton;
    public Button recordButton;
    public Button todayRankButton;
    public Button rewardButton;


    public Button goldenHammerButton;
    public Button silverHammerButton;
    public Button copperHammerButton;

    public SystemAnnouncementView systemNoticeView;
    public AnnouncementView noticeView;
    public Button onceButton;
    public Button tenButton;
    public Button hundredButton;
    public Button skipButton;

    public ConstraintLayout crashEggLayout;
    public ViewPager2 eggPager;

    /**
     * Read once from the bundle; gates starting and stopping of the announcement views in onResume
     * and onPause.
     */
    public boolean showNotice;
    /**
     * Start page from the bundle only; paging does not update it, so onSaveInstanceState reads the
     * pager instead.
     */
    public int hammerType;

    /**
     * Stays null until the sale-info request returns, so onSaleInfoClick does nothing before then.
     */
    public GiftSaleInfoBean saleInfo;

    /**
     * One item per SVGA asset path; the item position equals the pager page and the hammer type.
     */
    public BaseAlbumAdapter<String, BaseViewHolder> eggAdapter;
    /**
     * True after a reset or end state or onStop, and false only from just before t() in
     * showRewardResult; the SVGA finish callback reports to the view model only while it is false.
     */
    public boolean rewardPending = false;

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over intent extras, so after recreation the page the user was on is
        // restored instead of the one the screen was opened with.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        showNotice = bundle.getBoolean(showNoticeKey);
        hammerType = bundle.getInt(hammerTypeKey);
    }

    @Override
    public void onBeforeDestroy() {
        // Clears the shared call-request slot of CallRequestManager when the screen goes away.
        CallRequestManager.getInstance().setCallRequest(null);
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {

        super.setWindowBackground(savedInstanceState);
        returnIcon = findViewById(R.id.iv_return);
        hammerIcon = findViewById(R.id.iv_hammer_icon);
        hammerNumText = findViewById(R.id.tv_hammer_num);
        addHammerLayout = findViewById(R.id.ll_add_hammer);
        balanceText = findViewById(R.id.tv_balance);
        exchangeIcon = findViewById(R.id.iv_exchange);
        explainButton = findViewById(R.id.btn_eggs_explain);
        recordButton = findViewById(R.id.btn_eggs_record);
        todayRankButton = findViewById(R.id.btn_eggs_today_rank);
        rewardButton = findViewById(R.id.btn_eggs_reward);
        goldenHammerButton = findViewById(R.id.btn_golden_hammer);
        silverHammerButton = findViewById(R.id.btn_silver_hammer);
        copperHammerButton = findViewById(R.id.btn_copper_hammer);
        systemNoticeView = findViewById(R.id.sacv_notice);
        noticeView = findViewById(R.id.acv_notice);
        onceButton = findViewById(R.id.btn_once);
        tenButton = findViewById(R.id.btn_ten);
        hundredButton = findViewById(R.id.btn_hundred);
        skipButton = findViewById(R.id.btn_skip);
        crashEggLayout = findViewById(R.id.cl_crash_egg);
        eggPager = findViewById(R.id.vp_egg);
        // Views are looked up here, not in onCreate code, so the fields are set before
        // initViewModelObservers uses eggPager and before loadSaleInfo can touch exchangeIcon.
        returnIcon.setOnClickListener(new GoldenEggReturnClickListener(this));
        addHammerLayout.setOnClickListener(new RoomGoldenEggActivityClickForwarderC(this));
        explainButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderD(this));
        rewardButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderE(this));
        recordButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderF(this));
        todayRankButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderG(this));
        exchangeIcon.setOnClickListener(new RoomGoldenEggActivityClickForwarderH(this));
        goldenHammerButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderI(this));
        silverHammerButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderJ(this));
        copperHammerButton.setOnClickListener(new GoldenEggCopperHammerClickListener(this));
        skipButton.setOnClickListener(new GoldenEggSkipClickListener(this));
        onceButton.setOnClickListener(new GoldenEggSingleEggClickListener(this));
        tenButton.setOnClickListener(new GoldenEggTenEggsClickListener(this));
        hundredButton.setOnClickListener(new RoomGoldenEggActivityClickForwarderB(this));
        // Binds each page's SVGA view to the asset path in its item, loading it asynchronously.
        eggAdapter = new BaseAlbumAdapter<String, BaseViewHolder>(R.layout.app_item_room_golden_egg) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                SVGAImageView svgaImageView = helper.getView(R.id.svga_iv_egg);
                // The load started by an earlier bind of this holder is stored as a view tag;
                // disposing it stops a late result from setting the wrong egg on a reused view.
                Disposable disposable = (Disposable) svgaImageView.getTag(
                        R.id.app_tag_view_disposable);
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }

                // The new load is stored under the same tag and bound to the activity lifecycle by
                // AutoDispose; errors go to TransferCallback.onFailure.
                svgaImageView.setTag(R.id.app_tag_view_disposable,
                        ResourceLoader.fetchTextThenLoad(item)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                                        RoomGoldenEggActivity.this)))
                                .subscribe(sampleVideoItem -> {
                                    svgaImageView.setVideoItem(sampleVideoItem);
                                    // One loop, parked on frame 0: the egg shows its first frame
                                    // and stays still until a reward state acts on it.
                                    svgaImageView.setLoops(1);
                                    svgaImageView.stepToFrame(0, false);
                                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure));
            }
        };
        eggPager.setAdapter(eggAdapter);
        eggPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Smash buttons work only when the pager is at rest,
                // because the reward views are looked up by the current item.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    onceButton.setEnabled(true);
                    tenButton.setEnabled(true);
                    hundredButton.setEnabled(true);
                } else {
                    onceButton.setEnabled(false);
                    tenButton.setEnabled(false);
                    hundredButton.setEnabled(false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position n selects hammer n in both the buttons and the view model; positions
                // beyond 2 are ignored, which cannot happen with three items.
                switch (position) {
                    case 0:
                        applyHammerSelection(0);
                        getViewModel().setHammerType(0);
                        break;
                    case 1:
                        applyHammerSelection(1);
                        getViewModel().setHammerType(1);
                        break;
                    case 2:
                        applyHammerSelection(2);
                        getViewModel().setHammerType(2);
                        break;
                }
            }
        });
        // A limit of 3 covers all three pages, so each egg view stays bound and its SVGA is not
        // reloaded when paging.
        eggPager.setOffscreenPageLimit(3);
        // The order of these paths fixes which egg belongs to which hammer type: index 0 golden, 1
        // silver, 2 copper.
        List<String> svgas = new ArrayList<>();
        svgas.add("animations/room_svga_egg0.svga");
        svgas.add("animations/room_svga_egg1.svga");
        svgas.add("animations/room_svga_egg2.svga");
        eggAdapter.setList(svgas);
        // Starts the sale-info request; its reply sets whether the exchange icon shows.
        loadSaleInfo();
    }

    @Override
    public Class<RoomGoldenEggViewModel> getViewModelClass() {
        return RoomGoldenEggViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_room_golden_egg;
    }

    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();
        final RoomGoldenEggViewModel viewModel = getViewModel();
        viewModel.getSwitchEnabled().observe(this, this::setInputEnabled);
        viewModel.getCrashEggVisible().observe(this, this::setCrashEggVisible);
        viewModel.getSkipVisible().observe(this, this::setSkipVisible);
        viewModel.getHammerNum().observe(this, this::setHammerNum);
        viewModel.getBalance().observe(this, this::setBalance);
        viewModel.getCrashResult().observe(this, this::showCrashResultDialog);
        // This jump to the view model's hammer type is followed at the end of the method by a jump
        // to the bundle's hammerType, and the later one decides the shown page.
        eggPager.setCurrentItem(viewModel.getHammerType(), false);
        // Observation of the animation states waits for the first layout pass, so the current
        // page's item views exist when getRewardSvga and getRewardIcon look them up.
        eggPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewModel.getAnimationInfo().observe(RoomGoldenEggActivity.this, p -> {
                    switch (p.getState()) {
                        case RoomGoldenEggViewModel.STATE_RESET:
                            resetRewardPlayback();
                            break;
                        case RoomGoldenEggViewModel.STATE_END:
                            finishRewardPlayback(p.getItem());
                            break;
                        case RoomGoldenEggViewModel.STATE_PLAY:
                            showRewardResult(p.getItem());
                            break;
                        default:
                            // Any state other than the three handled ones is treated as a program
                            // error and ends the app with an Error instead of being ignored.
                            throw new Error("Wrong AnimationState: " + p.getState());
                    }
                });
                // The listener removes itself, so the animation observer is added only once even
                // though layout runs many times.
                getEggPager().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        eggPager.setCurrentItem(hammerType, false);
    }

    private ViewPager2 getEggPager() {
        return eggPager;
    }

    private boolean isRewardPending() {
        return rewardPending;
    }

    private void setAnimatorSet(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    private void applyHammerSelection(int position) {
        applyHammerSelectionState(position);
    }

    /**
     * Pops a view from nothing to full size over 3000 ms with the elastic curve; any earlier set
     * is ended first, so at most one scale animation is held in animatorSet.
     */
    public final void playScaleInAnimation(View view) {
        cancelScaleAnimation();

        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator((Interpolator) t -> {
            return elasticEase(t);
        });
        animatorSet.setDuration(3000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on end keeps cancelScaleAnimation from ending a set that has
                // already finished.
                setAnimatorSet(null);
            }
        });
        animatorSet.start();
    }


    /**
     * 弹性回弹插值
     */
    public static float elasticEase(float t) {
        // With period p = 0.15 and shift s = p/4, the curve starts at 0: at t = 0, sin(-π/2) = -1
        // gives 1·(-1)+1 = 0. At t = 0.075 it overshoots to about 1.59 (2^-0.75 ≈ 0.595, sine 1),
        // and at t = 1 it is about 1.0005, so the scale bounces past full size before settling.
        double p = 0.15, a = 1.0;
        double s = p / 4;

        return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);
    }

    private void onReturnClick(View view) {
        finish();
    }

    private void onBuyHammerClick(View view) {
        showBuyHammerDialog();
    }

    private void onGoldenHammerClick(View view) {
        // While the view model blocks switching, a tap only shows the notice text instead of
        // moving the pager; the same check guards the other two hammer buttons.
        if (getViewModel().getSwitchEnabled().getValue()) {
            eggPager.setCurrentItem(0);
        } else {
            showSmashSwitch();
        }
    }

    private void onSilverHammerClick(View view) {
        if (getViewModel().getSwitchEnabled().getValue()) {
            eggPager.setCurrentItem(1);
        } else {
            showSmashSwitch();
        }
    }

    private void onCopperHammerClick(View view) {
        if (getViewModel().getSwitchEnabled().getValue()) {
            eggPager.setCurrentItem(2);
        } else {
            showSmashSwitch();
        }
    }

    private void onSkipClick(View view) {
        getViewModel().skip();
    }

    private void onSingleEggClick(View view) {
        // The hammer count must cover the whole batch, for example 9 hammers allow a single smash
        // but make the ten-smash show the not-enough dialog; the same rule holds for 10 and 100.
        if (getViewModel().getHammerNum().getValue() < 1) {
            showNotEnoughHammerDialog();
        } else {
            getViewModel().smash(1);
        }

    }

    private void onTenEggsClick(View view) {
        if (getViewModel().getHammerNum().getValue() < 10) {
            showNotEnoughHammerDialog();
        } else {
            getViewModel().smash(10);
        }
    }

    private void onHundredEggsClick(View view) {
        if (getViewModel().getHammerNum().getValue() < 100) {
            showNotEnoughHammerDialog();
        } else {
            getViewModel().smash(100);
        }
    }

    private void onExplainClick(View view) {
        showExplainDialog();
    }

    private void onCrashResultClick(View view) {
        // Passes null data, so the result dialog is opened without a fresh crash result, unlike
        // the LiveData path, which passes the view model's list.
        showCrashResultDialog(null);
    }

    private void onRewardRecordClick(View view) {
        showRewardRecordDialog();
    }

    private void onTodayRankClick(View view) {
        showTodayRankDialog();
    }

    private void onSaleInfoClick(View v){
        // State 2 opens the backpack gift exchange, state 1 opens the bean's web URL, and any
        // other state or a missing bean does nothing.
        if (saleInfo != null) {
            if (saleInfo.getState() == 2) {
                ActivityNavigator.getInstance().openKnapsackGiftExchange(this);
            }else if (saleInfo.getState() == 1){
                ActivityNavigator.getInstance().openWebPage(this,saleInfo.getUrl());
            }
        }
    }

    private void setInputEnabled(Boolean enabled) {
        // The same LiveData that gates the hammer buttons also locks swiping between eggs.
        eggPager.setUserInputEnabled(enabled);
    }

    private void setCrashEggVisible(Boolean visible) {
        crashEggLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSkipVisible(Boolean visible) {
        skipButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setHammerNum(Long num) {
        hammerNumText.setText(String.valueOf(num));
    }

    private void setBalance(Long balance) {
        balanceText.setText(String.valueOf(balance));
    }

    @Override
    public void onPurchased() {

    }

    @Override
    public void onDialogConfirm(CommonDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogCancel(CommonDialogFragment dialog) {
        // Only the not-enough-hammer dialog chains to the buy dialog on cancel; every dialog is
        // dismissed either way.
        String key = dialog.getTag();
        if (key.equals(notEnoughHammerKey)) {
            showBuyHammerDialog();
        }
        dialog.dismiss();
    }

    public final void showRewardResult(GiftGroupList.GiftGroup.GiftGroupItem item) {
        // Resetting first parks the SVGA at frame 0, ends any scale animation and hides the icon,
        // so a new result never starts from the previous one's end state.
        resetRewardPlayback();

        SVGAImageView svgaImageView = getRewardSvga();
        ImageView iconImage = getRewardIcon();

        // A null item means no gift: the icon is cleared and, in onStep, never made visible.
        if (item != null) {
            ImageLoader.getInstance()
                    .loadImageFillSized(this, item.getGift().getIcon(), iconImage, 0, null);
        } else {
            ImageLoader.getInstance().clearImage(this, iconImage);
        }


        // A one-element array acts as a mutable flag the anonymous callback can change, so the
        // icon pops in only once per playback.
        final boolean[] isVisible = {false};
        svgaImageView.setCallback(new PlaybackCallback() {
            @Override
            public void onFinished() {
                // If a reset or end state came in after this playback started, the flag is set
                // again and the finish is not reported, so the view model does not advance twice.
                if (!isRewardPending()) {
                    getViewModel().onAnimationFinished();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                // The gift icon appears at frame 20 of the egg animation, not at its start, and
                // scales in from there.
                if (frame >= 20 && !isVisible[0]) {
                    isVisible[0] = true;
                    if (item != null) {
                        iconImage.setVisibility(View.VISIBLE);
                        playScaleInAnimation(iconImage);
                    }
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {

            }
        });
        // Cleared after resetRewardPlayback has set it, right before t(), so only this playback's
        // finish callback can report.
        rewardPending = false;
        svgaImageView.t();

    }


    public final void showBuyHammerDialog() {
        // The tag lookup keeps repeated taps from stacking a second copy of the dialog; the other
        // show methods use the same guard with their own keys.
        if (getSupportFragmentManager().findFragmentByTag(buyHammerKey) == null) {
            RoomGoldenEggsBuyHammerDialog.newInstance(getViewModel().getHammerType())
                    .show(getSupportFragmentManager(), buyHammerKey);
        }
    }

    public final void showCrashResultDialog(ArrayList<ConfigBean.GiftBean> data) {
        if (getSupportFragmentManager().findFragmentByTag(todayCrashResultKey) == null) {
            // The dialog gets the current hammer type from the view model, not from the pager.
            GoldenEggResultDialog.newInstance(data, getViewModel().getHammerType()).show(getSupportFragmentManager(),
                    todayCrashResultKey);
        }
    }

    public final void showExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(explainKey) == null) {
            RoomGoldenEggsExplainDialog.newInstance()
                    .show(getSupportFragmentManager(), explainKey);
        }
    }

    public final void showNotEnoughHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(notEnoughHammerKey) == null) {
            // The title and message come from string resources; the three null arguments are
            // passed as given.
            CommonDialogFragment.newInstance(
                    true,
                    getString(R.string.app_dialog_common_buy_hammer),
                    getString(R.string.app_dialog_common_buy_hammer_context),
                    null,
                    null,
                    null)
                    .show(getSupportFragmentManager(), notEnoughHammerKey);
        }
    }

    public final void showRewardRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(rewardRecordKey) == null) {
            RoomGoldenEggsRewardRecordDialog.newInstance(getViewModel().getHammerType())
                    .show(getSupportFragmentManager(), rewardRecordKey);
        }
    }

    public final void showTodayRankDialog() {
        if (getSupportFragmentManager().findFragmentByTag(todayRankKey) == null) {
            GoldenEggRankDialog.newInstance(getViewModel().getHammerType())
                    .show(getSupportFragmentManager(), todayRankKey);
        }
    }

    /**
     * The running scale-in animation of the reward icon, or null when none runs.
     */
    public AnimatorSet animatorSet;

    public final void cancelScaleAnimation() {
        if (animatorSet != null) {
            // end() instead of cancel() jumps the icon to its final full size before the set is
            // dropped.
            animatorSet.end();
            animatorSet = null;
        }
    }

    public final void resetRewardPlayback() {
        // Marks playback as superseded so a pending finish callback is ignored, then shows the
        // idle egg with no icon.
        rewardPending = true;
        SVGAImageView svgaImageView = getRewardSvga();
        svgaImageView.stepToFrame(0, false);
        cancelScaleAnimation();
        ImageView iconImage = getRewardIcon();
        iconImage.setVisibility(View.INVISIBLE);
    }

    public final void finishRewardPlayback(GiftGroupList.GiftGroup.GiftGroupItem item) {
        rewardPending = true;
        SVGAImageView svgaImageView = getRewardSvga();
        // Jumps the SVGA to its last frame and shows the gift icon at once, without the frame-20
        // pop or scale animation.
        svgaImageView.stepToPercentage(1, false);
        cancelScaleAnimation();

        ImageView iconImage = getRewardIcon();
        if (item != null) {
            ImageLoader.getInstance()
                    .loadImageFillSized(this, item.getGift().getIcon(), iconImage, 0, null);
            iconImage.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.getInstance().clearImage(this, iconImage);
            iconImage.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The announcement views run only between onResume and onPause, and only when the screen
        // was opened with showNotice.
        if (showNotice) {
            systemNoticeView.onStop();
            noticeView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks the view model to refresh its data, such as hammers and
        // balance.
        getViewModel().refresh();
        if (showNotice) {
            systemNoticeView.onStart();
            noticeView.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showNoticeKey, showNotice);
        // The pager's current item is saved, not the hammerType field, so the page last shown is
        // restored.
        outState.putInt(hammerTypeKey, eggPager.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen resets playback, so a finish that arrives while stopped is not
        // reported and the egg is idle on return.
        resetRewardPlayback();
    }

    public final void loadSaleInfo() {
        DailyActivityRepository.getInstance()
                .getGiftSaleInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateSaleInfo,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateSaleInfo(GiftSaleInfoBean bean) throws Exception {
        saleInfo = bean;
        // State 0 hides the exchange entry; any other state shows it.
        exchangeIcon.setVisibility(saleInfo.getState() == 0 ? View.GONE : View.VISIBLE);
    }


    private void showSmashSwitch() {
        // Shown when a hammer button is tapped while switching is locked.
        ServiceLocator.getInstance(TransferCallback.class)
                .onProgress(R.string.app_room_games_smash_switch);
    }

    public final void applyHammerSelectionState(int position) {
        // Marks one hammer button as selected and loads the matching buy-hammer icon; positions
        // outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                goldenHammerButton.setSelected(true);
                silverHammerButton.setSelected(false);
                copperHammerButton.setSelected(false);
                ImageLoader.getInstance()
                        .loadResourceImage(this,
                                R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIcon, null);
                break;
            case 1:
                goldenHammerButton.setSelected(false);
                silverHammerButton.setSelected(true);
                copperHammerButton.setSelected(false);
                ImageLoader.getInstance()
                        .loadResourceImage(this,
                                R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIcon, null);
                break;
            case 2:
                goldenHammerButton.setSelected(false);
                silverHammerButton.setSelected(false);
                copperHammerButton.setSelected(true);
                ImageLoader.getInstance()
                        .loadResourceImage(this,
                                R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIcon, null);
                break;
        }
    }

    public final ImageView getRewardIcon() {
        // Looks up the view inside the current page's holder, so the result depends on which page
        // is shown at call time.
        return (ImageView) eggAdapter.getViewByPosition(eggPager.getCurrentItem(), R.id.iv_get_reward);
    }

    public final SVGAImageView getRewardSvga() {
        return (SVGAImageView) eggAdapter.getViewByPosition(eggPager.getCurrentItem(), R.id.svga_iv_egg);
    }


    /**
     * Builds the extras that initBeforeView reads when the screen opens for the first time.
     */
    public static Bundle newArguments(boolean isShowNotice, int hammerType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(showNoticeKey, isShowNotice);
        bundle.putInt(hammerTypeKey, hammerType);
        return bundle;
    }

    // Static entry points of the throttled click classes (RoomGoldenEggActivityClickForwarderB..J,
    // GoldenEggReturnClickListener and the like): each forwards to the handler of one button.

    public static void dispatchHundredEggsClick(RoomGoldenEggActivity activity, View view) {
        activity.onHundredEggsClick(view);
    }

    public static void dispatchBuyHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onBuyHammerClick(view);
    }

    public static void dispatchExplainClick(RoomGoldenEggActivity activity, View view) {
        activity.onExplainClick(view);
    }

    public static void dispatchCrashResultClick(RoomGoldenEggActivity activity, View view) {
        activity.onCrashResultClick(view);
    }

    public static void dispatchRewardRecordClick(RoomGoldenEggActivity activity, View view) {
        activity.onRewardRecordClick(view);
    }

    public static void dispatchTodayRankClick(RoomGoldenEggActivity activity, View view) {
        activity.onTodayRankClick(view);
    }

    public static void dispatchSaleInfoClick(RoomGoldenEggActivity activity, View view) {
        activity.onSaleInfoClick(view);
    }

    public static void dispatchGoldenHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onGoldenHammerClick(view);
    }

    public static void dispatchSilverHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onSilverHammerClick(view);
    }

    /** The buttons served by the GoldenEgg*ClickListener classes, in the order of their handlers. */
    public static void dispatchReturnClick(RoomGoldenEggActivity activity, View view) {
        activity.onReturnClick(view);
    }

    public static void dispatchCopperHammerClick(RoomGoldenEggActivity activity, View view) {
        activity.onCopperHammerClick(view);
    }

    public static void dispatchSkipClick(RoomGoldenEggActivity activity, View view) {
        activity.onSkipClick(view);
    }

    public static void dispatchSingleEggClick(RoomGoldenEggActivity activity, View view) {
        activity.onSingleEggClick(view);
    }

    public static void dispatchTenEggsClick(RoomGoldenEggActivity activity, View view) {
        activity.onTenEggsClick(view);
    }

    /** The buy dialog found the balance too small for the hammers: the recharge screen opens. */
    @Override
    public void onInsufficientBalance() {
        ActivityNavigator.getInstance().openRecharge(this, null);
    }
}
