/*
 * Shows one gift banner from a sender to a receiver. The banner slides in from the left, bounces
 * its combo count, flashes lottery win amounts and slides back out. setGift resets every view and
 * starts the slide-in. Each finished slide-in or combo animation calls advanceToNextStep, which
 * moves state to STATE_COMBO, restarts the 1700 ms slide-out timer and runs one combo step, so the
 * banner stays on screen while steps keep coming. Every step reads the shared GiftComboState, and
 * another step follows on its own while comboCount differs from comboLevel. When the timer fires,
 * the banner slides out, returns to STATE_IDLE and tells the Listener.
 */
package com.evdarex.sliao.ui.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lingxinapp.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import util.Logger;
import text.StringFormatter;

import app.notice.UserManager;
import app.notice.GiftRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mc.d_2;
import mc.l_2;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import app.model2.GiftComboState;

import app.media.ResourceLoader;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RoomGiftItem extends FrameLayout {
    /**
     * Plays the diamond SVGA loaded in onAttachedToWindow, and only for lottery wins sent by the
     * signed-in user.
     */
    private SVGAImageView diamondSvga;

    private LinearLayout lotteryNumLayout;
    /**
     * Digit images of the count now shown; they are scaled for the bounce and moved up during the
     * roll to a new count.
     */
    private LinearLayout nowComboLayout;
    /**
     * Holds the incoming count during the roll; it rests at vertical offset 19 below
     * nowComboLayout and is GONE otherwise.
     */
    private LinearLayout newComboLayout;
    private ConstraintLayout lotteryLayout;
    private ConstraintLayout smallLotteryLayout;
    private ImageView senderAvatar;
    private ImageView giftIcon;
    private TextView senderName;
    private TextView receiverName;
    private TextView smallLotteryNum;
    private ValueAnimator slideInAnimator;
    /**
     * Each *Cancelled flag is set just before its animator is cancelled, because Animator.cancel()
     * also delivers onAnimationEnd; the end listeners check the flag so that a cancelled run
     * neither advances the state nor hides views.
     */
    private boolean slideInCancelled;
    private AnimatorSet comboAnimator;
    private AnimatorSet lotteryAnimator;
    private ValueAnimator slideOutAnimator;
    private boolean slideOutCancelled;
    private boolean comboAnimCancelled;
    private boolean newComboCancelled;
    private boolean diamondSvgaCancelled;
    private boolean lotteryAnimCancelled;
    private AnimatorSet newComboAnimator;
    /**
     * Read again at every step, so changes made elsewhere to its combo count, level or hit count
     * shape the steps that follow.
     */
    private GiftComboState gift;
    /**
     * Last value passed to setComboShow; it is reported to the listener when a slide-in ends on a
     * gift with no combo level.
     */
    private int comboNum;

    public RoomGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.app_widget_room_gift_item, this);
        senderAvatar = findViewById(R.id.iv_sender_avatar);
        giftIcon = findViewById(R.id.iv_gift_icon);
        senderName = findViewById(R.id.tv_sender_name);
        receiverName = findViewById(R.id.tv_receiver_name);
        nowComboLayout = findViewById(R.id.ll_gift_now_num);
        newComboLayout = findViewById(R.id.ll_gift_new_num);
        diamondSvga = findViewById(R.id.svga_iv_diamond);
        lotteryLayout = findViewById(R.id.cl_lottery);
        lotteryNumLayout = findViewById(R.id.ll_lottery_num);
        smallLotteryLayout = findViewById(R.id.cl_small_lottery);
        smallLotteryNum = smallLotteryLayout.findViewById(R.id.tv_small_lottery_num);
        // The a() override hides the diamond view unless hideDiamond has marked it cancelled; the
        // other callbacks do nothing.
        diamondSvga.setCallback(new d_2() {
            @Override
            public void a() {
                if (!diamondSvgaCancelled) {
                    diamondSvga.setVisibility(GONE);
                }
            }

            @Override
            public void b(int frame, double percentage) {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rest is skipped in the layout editor preview. Otherwise the diamond SVGA loads
        // asynchronously and reaches applySvga on the main thread; AutoDispose ties the
        // subscription to this view, and load errors go to TransferCallback.onFailure.
        if (isInEditMode()) {
            return;
        }

        //加载svga
        ResourceLoader.loadSvga("animations/room_svga_lucky_gift_lottery_item.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                .subscribe(this::applySvga, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops every animator and removes the posted slide-out and small-lottery tasks, so none
        // of them runs on a detached view.
        cancelAllAnimations();
    }

    // 礼物item的状态
    private static final int STATE_IDLE = 0;
    /**
     * IDLE when empty, SLIDE_IN while entering, COMBO between steps, SLIDE_OUT while leaving.
     * advanceToNextStep checks for SLIDE_IN to tell the first step from later ones, and
     * advanceIfIdle acts only in COMBO.
     */
    private static final int STATE_SLIDE_IN = 1;
    private static final int STATE_COMBO = 2;
    private static final int STATE_SLIDE_OUT = 3;

    // 连击后延迟滑出的时长
    private static final long VALID_TIME = 1700;

    private Listener listener;

    /**
     * Digit-to-drawable tables, static so that every instance shares them, and filled on first
     * use.
     */
    private static final Map<Integer, Integer> giftNumberResIds = new HashMap<>();
    private static final Map<Integer, Integer> lotteryNumberResIds = new HashMap<>();
    private int state = STATE_IDLE;

    /**
     * Posted by scheduleSlideOut and removed and reposted at each step, so it fires only after
     * VALID_TIME passes with no new step.
     */
    private final Runnable delayedSlideOutTask = () -> startSlideOut();

    /**
     * Posted by showSmallLottery to hide the small lottery badge 1000 ms later.
     */
    private final Runnable hideSmallLotteryTask = new Runnable() {
        @Override
        public void run() {
            smallLotteryLayout.setVisibility(GONE);

        }
    };

    /**
     * Until this runs, the diamond view has no drawable and playDiamondSvga plays nothing.
     */
    private void applySvga(l_2 videoItem) throws Exception {

        diamondSvga.setVideoItem(videoItem);
    }

    /**
     * Builds one image per decimal digit, most significant first. The do-while always emits at
     * least one digit, so 0 shows as a single 0, and each digit is inserted at index 0. For 205
     * the loop takes 5, then 0, then 2, giving [2, 0, 5]. A negative count gives a negative
     * remainder with no table entry, and requireNonNull throws.
     */
    private static List<ImageView> createGiftNumberViews(int comboCount, Context context) {
        if (giftNumberResIds.isEmpty()) {
            giftNumberResIds.put(0, R.mipmap.app_room_gift_number_0);//获取礼物数字图片
            giftNumberResIds.put(1, R.mipmap.app_room_gift_number_1);
            giftNumberResIds.put(2, R.mipmap.app_room_gift_number_2);
            giftNumberResIds.put(3, R.mipmap.app_room_gift_number_3);
            giftNumberResIds.put(4, R.mipmap.app_room_gift_number_4);
            giftNumberResIds.put(5, R.mipmap.app_room_gift_number_5);
            giftNumberResIds.put(6, R.mipmap.app_room_gift_number_6);
            giftNumberResIds.put(7, R.mipmap.app_room_gift_number_7);
            giftNumberResIds.put(8, R.mipmap.app_room_gift_number_8);
            giftNumberResIds.put(9, R.mipmap.app_room_gift_number_9);
        }
        List<ImageView> views = new ArrayList<>();//添加礼物图片
        do {
            ImageView iv = new ImageView(context);
            iv.setImageResource(Objects.requireNonNull(giftNumberResIds.get(comboCount % 10)));
            views.add(0, iv);
        } while ((comboCount = comboCount / 10) > 0);
        return views;
    }

    /**
     * Replaces the digits of the current count, each 19 dp high with a 1 dp start margin, and
     * records the value in comboNum.
     */
    private void setComboShow(int comboCount) {
        comboNum = comboCount;
        nowComboLayout.removeAllViews();
        for (ImageView iv : createGiftNumberViews(comboCount, getContext())) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPxApp(19));
            layoutParams.setMarginStart(DensityUtils.dpToPxApp(1));
            nowComboLayout.addView(iv, layoutParams);
        }
    }

    /**
     * Same layout as setComboShow but for the incoming count, and comboNum is left untouched.
     */
    private void setNewComboShow(int comboCount) {
        newComboLayout.removeAllViews();
        for (ImageView iv : createGiftNumberViews(comboCount, getContext())) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPxApp(19));
            layoutParams.setMarginStart(DensityUtils.dpToPxApp(1));
            newComboLayout.addView(iv, layoutParams);
        }
    }

    /**
     * Lottery digits fill the row height and have no margin.
     */
    private void setLottery(int hitCount) {
        lotteryNumLayout.removeAllViews();
        for (ImageView iv : createLotteryNumberViews(hitCount, getContext())) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lotteryNumLayout.addView(iv, layoutParams);
        }
    }

    /**
     * Same digit splitting as createGiftNumberViews, using the lottery digit images.
     */
    private static List<ImageView> createLotteryNumberViews(int hitCount, Context context) {
        if (lotteryNumberResIds.isEmpty()) {
            lotteryNumberResIds.put(0, R.mipmap.app_room_gift_lottery_num_0);
            lotteryNumberResIds.put(1, R.mipmap.app_room_gift_lottery_num_1);
            lotteryNumberResIds.put(2, R.mipmap.app_room_gift_lottery_num_2);
            lotteryNumberResIds.put(3, R.mipmap.app_room_gift_lottery_num_3);
            lotteryNumberResIds.put(4, R.mipmap.app_room_gift_lottery_num_4);
            lotteryNumberResIds.put(5, R.mipmap.app_room_gift_lottery_num_5);
            lotteryNumberResIds.put(6, R.mipmap.app_room_gift_lottery_num_6);
            lotteryNumberResIds.put(7, R.mipmap.app_room_gift_lottery_num_7);
            lotteryNumberResIds.put(8, R.mipmap.app_room_gift_lottery_num_8);
            lotteryNumberResIds.put(9, R.mipmap.app_room_gift_lottery_num_9);
        }
        List<ImageView> views = new ArrayList<>();
        do {
            ImageView iv = new ImageView(context);
            //noinspection ConstantConditions
            iv.setImageResource(Objects.requireNonNull(lotteryNumberResIds.get(hitCount % 10)));
            views.add(0, iv);
        } while ((hitCount = hitCount / 10) > 0);
        return views;
    }

    private void setSmallLottery(int hitCount) {
        smallLotteryNum.setText(String.valueOf(hitCount));
    }

    /**
     * Always resets first, so passing null clears the banner and leaves it IDLE. A non-null gift
     * must have a sender and a gift with an icon. With a combo level above 0 the banner enters
     * showing that level, so that the first step can roll it up to comboCount; otherwise it enters
     * showing comboCount.
     */
    public void setGift(GiftComboState gift) {
        this.gift = gift;
        resetViews();
        if (this.gift == null) {
            return;
        }
        ImageLoader.getInstance().loadImageFillSized(getContext(), this.gift.getSender().getPortrait(), senderAvatar, R.mipmap.app_tx_moren, null);
        senderName.setText(this.gift.getSender().getShowName());

        //收礼人
        TUser receiver = this.gift.getReceiver();//获取收礼人
        // A null receiver means the gift went to every mic seat, so the all-mic text fills the
        // format instead of a name.
        receiverName.setText(StringFormatter.format(
                getContext().getString(R.string.app_room_send_user_all_mic),
                receiver == null ? getContext().getString(R.string.app_room_send_gift_all_mic) : receiver.getShowName()));
        ImageLoader.getInstance().loadImageFillSized(getContext(), this.gift.getGift().getIcon(), giftIcon, 0, null);
        if (this.gift.getComboLevel() > 0) {
            setComboShow(this.gift.getComboLevel());
        } else {
            setComboShow(this.gift.getComboCount());
        }
        //滑入
        startSlideIn();
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Moves the horizontal offset from -231 to 14 over 500 ms, with an animator built once and
     * reused. Any running slide-in is cancelled first, so its end listener does not advance.
     */
    private void startSlideIn() {
        state = STATE_SLIDE_IN;
        cancelSlideIn();
        if (slideInAnimator == null) {
            slideInAnimator = ValueAnimator.ofFloat(-231, 14);
            slideInAnimator.addUpdateListener(this::onSlideInUpdate);
            slideInAnimator.setDuration(500);
            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (slideInCancelled) {
                        return;
                    }
                    advanceToNextStep();
                }
            });
        }
        // Reset after cancelSlideIn so that this run's end is handled.
        slideInCancelled = false;
        slideInAnimator.start();//开始执行动画
    }

    private void onSlideInUpdate(ValueAnimator animator) {
        float translationX = (float) animator.getAnimatedValue();
        LayoutUtil.setHorizontalOffset(this, translationX);
    }

    /**
     * Cancelling first clears the old digits and hides the layout. The number then scales from 2
     * to 1 over 200 ms, and a further 1000 ms step follows, so the layout hides 1200 ms after
     * start unless cancelled.
     */
    private void showLottery(int hitCount) {
        cancelLotteryAnimation();//重置部分组件

        lotteryLayout.setVisibility(VISIBLE);
        setLottery(hitCount);
        if (lotteryAnimator == null) {
            lotteryAnimator = new AnimatorSet();//开启动画集合
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(2, 1);//2 1 播放动画
            scaleAnim.addUpdateListener(this::onLotteryScaleUpdate);
            scaleAnim.setDuration(200);//播放时长
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
            alphaAnim.setDuration(1000);//停顿时长
            lotteryAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (lotteryAnimCancelled) {
                        return;
                    }
                    lotteryLayout.setVisibility(GONE);//该布局又消失不见
                }
            });
            lotteryAnimator.play(alphaAnim).after(scaleAnim);
        }
        lotteryAnimCancelled = false;
        lotteryAnimator.start();//开始播放 【缩放动画+停顿动画】 200ms+1000ms
    }

    private void onLotteryScaleUpdate(ValueAnimator animator) {
        float scaleXY = (float) animator.getAnimatedValue();
        lotteryLayout.setScaleX(scaleXY);//执行缩放比例动画2~1
        lotteryLayout.setScaleY(scaleXY);
    }

    //根据是否刚滑入有不同的处理
    private void handleComboStep(boolean fromLottery) {
        // fromLottery is true only for the first step after the slide-in. A first step with
        // comboLevel above 0 rolls the level up to comboCount. A first step without one reports
        // the count shown on entry and, if comboCount differs from comboLevel, starts another step
        // at once, which plays the bounce. Later steps always bounce. Each path shows the lottery
        // when hitCount is above 0.
        cancelComboAnimations();
        if (fromLottery) {
            if (gift.getComboLevel() > 0) {
                showLotteryResultNewCombo();
                showLotteryIfAny();
            } else {
                showLotteryIfAny();
                if (listener != null) {
                    listener.onComboChanged(comboNum);
                }
                // For comboCount 3 and comboLevel 0: entry showed 3, 3 is reported here, and
                // because 3 differs from 0 advanceToNextStep runs again and plays the bounce on 3.
                if (gift.getComboCount() != gift.getComboLevel()) {
                    advanceToNextStep();
                }
            }
        } else {
            playComboNowAnimation();
            showLotteryIfAny();
        }
    }

    //播放动画【缩放放大+缩放变小】  0~1.5f~1
    private void playComboNowAnimation() {
        // Captured now, so the end listener reports the count this bounce showed even if the gift
        // changes in the meantime. The count scales from 0 to 1.5, then back to 1, 100 ms each.
        final int comboCount = gift.getComboCount();//添加连续数字
        setComboShow(comboCount);
        if (comboAnimator == null) {
            comboAnimator = new AnimatorSet();
            ValueAnimator firstScale = ValueAnimator.ofFloat(0, 1.5f);
            firstScale.addUpdateListener(this::onComboScaleUpdate);
            firstScale.setDuration(100);
            ValueAnimator secondScale = ValueAnimator.ofFloat(1.5f, 1);
            secondScale.addUpdateListener(this::onComboBounceUpdate);
            secondScale.setDuration(100);
            comboAnimator.play(firstScale).before(secondScale);
        }
        // Added on each run because cancelComboAnimations, called before every step, strips all
        // listeners from the reused set.
        comboAnimator.addListener(new AnimatorListenerAdapter() {
            @Override                               //动画结束
            public void onAnimationEnd(Animator animation) {
                if (comboAnimCancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onComboChanged(comboCount);
                }
                if (gift.getComboCount() != gift.getComboLevel()) {
                    advanceToNextStep();
                }
            }
        });
        comboAnimCancelled = false;
        comboAnimator.start();
    }

    /**
     * Scales the count for the first half of the bounce; onComboBounceUpdate applies the second
     * half the same way.
     */
    private void onComboScaleUpdate(ValueAnimator animator) {

        float comboScale = (float) animator.getAnimatedValue();
        nowComboLayout.setScaleX(comboScale);//改变控件缩放
        nowComboLayout.setScaleY(comboScale);
    }

    private void onComboBounceUpdate(ValueAnimator animator) {
        float comboScale = (float) animator.getAnimatedValue();
        nowComboLayout.setScaleX(comboScale);
        nowComboLayout.setScaleY(comboScale);
    }

    //播放动画【旧数字上移+新数字上移】
    private void showLotteryResultNewCombo() {
        // Rolls from the level to the new count: the level goes in nowComboLayout and comboCount
        // in newComboLayout. Over 100 ms the old digits move from 0 to -19 while the new ones rise
        // from 19 to 0.
        final int newComboCount = gift.getComboCount();
        setComboShow(gift.getComboLevel());
        newComboLayout.setVisibility(VISIBLE);
        setNewComboShow(newComboCount);
        if (newComboAnimator == null) {
            newComboAnimator = new AnimatorSet();
            ValueAnimator oldUp = ValueAnimator.ofFloat(0, -19);
            oldUp.addUpdateListener(this::onComboNowOffsetUpdate);
            oldUp.setDuration(100);
            ValueAnimator newUp = ValueAnimator.ofFloat(19, 0);
            newUp.addUpdateListener(this::onComboNewOffsetUpdate);
            newUp.setDuration(100);
            newComboAnimator.play(oldUp).with(newUp);
        }
        newComboAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (newComboCancelled) {
                    return;
                }
                // The new count moves into nowComboLayout and both offsets return to rest, so the
                // next roll starts from the same layout.
                newComboLayout.setVisibility(GONE);
                setComboShow(newComboCount);
                LayoutUtil.setVerticalOffset(nowComboLayout, 0);
                LayoutUtil.setVerticalOffset(newComboLayout, 19);
                if (listener != null) {
                    listener.onComboChanged(newComboCount);
                }
                if (gift.getComboCount() != gift.getComboLevel()) {
                    advanceToNextStep();
                }
            }
        });
        newComboCancelled = false;
        newComboAnimator.start();
    }

    private void onComboNowOffsetUpdate(ValueAnimator animator) {
        float offsetY = (float) animator.getAnimatedValue();
        LayoutUtil.setVerticalOffset(nowComboLayout, offsetY);
    }


    private void onComboNewOffsetUpdate(ValueAnimator animator) {
        float offsetY = (float) animator.getAnimatedValue();
        LayoutUtil.setVerticalOffset(newComboLayout, offsetY);
    }


    //播放钻石动画
    private void playDiamondSvga() {
        // Nothing plays when diamondSvga.k() is true, or when no drawable is set yet, as before
        // applySvga has run.
        if (diamondSvga.k()) {
            return;
        }
        //如果没有填充未加载，就直接返回
        if (diamondSvga.getDrawable() == null) {
            return;
        }
        diamondSvga.setVisibility(VISIBLE);
        // Cleared so that the initView callback may hide the view again.
        diamondSvgaCancelled = false;
        diamondSvga.w(0, false);
        diamondSvga.t();//播放动画
    }

    //消失
    private void startSlideOut() {
        // Moves 14 back to -231 over 500 ms and hides the large lottery at once; only an
        // uncancelled run reports completion.
        state = STATE_SLIDE_OUT;//更换状态，判断动画先后顺序
        cancelSlideOut();
        lotteryLayout.setVisibility(GONE);
        if (slideOutAnimator == null) {
            slideOutAnimator = ValueAnimator.ofFloat(14, -231);
            slideOutAnimator.addUpdateListener(this::onSlideOutUpdate);
            slideOutAnimator.setDuration(500);
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (slideOutCancelled) {
                        return;
                    }
                    onSlideOutFinished();
                }
            });
        }
        slideOutCancelled = false;
        slideOutAnimator.start();

    }

    //如有彩金则展示
    private void showLotteryIfAny() {
        // hitCount is read from the gift at each step, so the win shows again at every step while
        // it stays above 0.
        int lottery = gift.getHitCount();
        if (lottery > 0) {
            showLotteryResult(lottery);
        }
    }

    private void showLotteryResult(int hitCount) {
        // The large lottery shows when hitCount reaches the room config's luckyGiftMinLottery, or
        // whenever the gift is finished. The diamond plays only if the sender is the signed-in
        // user. The small badge shows in every case: with a minimum of 100, a hit of 30 on an
        // unfinished gift shows only the badge.
        if (hitCount >= Logger.checkNotNull(GiftRepository.getInstance().getRoomConfig()).getLuckyGiftMinLottery() || gift.isFinished()) {
            showLottery(hitCount);
            SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfUserInfo();
            if (selfInfo != null && gift.getSender().getUserId() == selfInfo.getUserId()) {
                playDiamondSvga();
            }
        }
        showSmallLottery(hitCount);
    }

    private void showSmallLottery(int hitCount) {
        // Removes any pending hide first, so that each new win gets its full 1000 ms.
        hideSmallLottery();
        smallLotteryLayout.setVisibility(VISIBLE);
        setSmallLottery(hitCount);
        postDelayed(hideSmallLotteryTask, 1000);

    }

    /**
     * Puts every view at rest: the banner at offset 14, where the slide-in ends, the current count
     * at 0 and the incoming one at 19, scale and alpha at 1, and the lottery views hidden.
     */
    private void resetViews() {
        state = STATE_IDLE;
        cancelAllAnimations();
        nowComboLayout.setScaleX(1);
        nowComboLayout.setScaleY(1);
        nowComboLayout.removeAllViews();
        newComboLayout.removeAllViews();
        LayoutUtil.setHorizontalOffset(this, 14);
        LayoutUtil.setVerticalOffset(nowComboLayout, 0);
        LayoutUtil.setVerticalOffset(newComboLayout, 19);
        newComboLayout.setVisibility(GONE);

        lotteryLayout.setScaleX(1);
        lotteryLayout.setScaleY(1);
        lotteryLayout.setAlpha(1);
        lotteryLayout.setVisibility(GONE);
        lotteryNumLayout.removeAllViews();

        smallLotteryLayout.setVisibility(GONE);

    }

    /**
     * Replaces any pending slide-out, so the 1700 ms count restarts at each step.
     */
    private void scheduleSlideOut() {
        cancelScheduledSlideOut();
        postDelayed(delayedSlideOutTask, VALID_TIME);
    }

    private void cancelSlideIn() {
        if (slideInAnimator != null) {
            slideInCancelled = true;
            slideInAnimator.cancel();
        }
    }

    private void cancelAllAnimations() {
        //取消延迟滑出任务
        cancelScheduledSlideOut();
        //取消滑入动画
        cancelSlideIn();
        //取消滑出动画
        cancelSlideOut();
        //取消连击动画
        cancelComboAnimations();
        //取消彩金动画，取消彩金缩放，部分控件隐藏
        hideLotteryAndSmall();
        //取消钻石动画
        hideDiamond();

    }

    private void cancelLotteryAnimation() {
        if (lotteryAnimator != null) {
            lotteryAnimCancelled = true;
            lotteryAnimator.cancel();//取消彩金动画
        }
        lotteryNumLayout.removeAllViews();
        lotteryLayout.setVisibility(GONE);
    }

    /**
     * Listeners are removed before cancelling, so the pending end callbacks of the bounce and the
     * roll never run; the flags guard the same case.
     */
    private void cancelComboAnimations() {
        if (newComboAnimator != null) {
            newComboAnimator.removeAllListeners();
            newComboCancelled = true;
            newComboAnimator.cancel();//播放动画逻辑的停止
        }
        if (comboAnimator != null) {
            comboAnimator.removeAllListeners();
            comboAnimCancelled = true;
            comboAnimator.cancel();
        }
    }

    private void hideDiamond() {
        diamondSvga.setVisibility(GONE);
        diamondSvgaCancelled = true;
        diamondSvga.y();
    }

    private void cancelSlideOut() {
        if (slideOutAnimator != null) {
            slideOutCancelled = true;
            slideOutAnimator.cancel();
        }
    }

    private void hideLotteryAndSmall() {
        cancelLotteryAnimation();
        hideSmallLottery();
    }

    private void hideSmallLottery() {
        removeCallbacks(hideSmallLotteryTask);
        smallLotteryLayout.setVisibility(GONE);
    }

    private void cancelScheduledSlideOut() {
        removeCallbacks(delayedSlideOutTask);
    }

    /**
     * prevState records whether this is the first step after the slide-in before state becomes
     * COMBO. The slide-out is scheduled before the step runs, because a step may call back here at
     * once, and each call restarts the timer.
     */
    private void advanceToNextStep() {
        int prevState = state;
        state = STATE_COMBO;
        scheduleSlideOut();
        handleComboStep(prevState == STATE_SLIDE_IN);

    }

    /**
     * State returns to IDLE before the listener is told, so advanceIfIdle does nothing afterwards.
     */
    private void onSlideOutFinished() {
        state = STATE_IDLE;
        if (listener != null) {
            listener.onGiftFinished();//播放结束
        }
    }

    private void onSlideOutUpdate(ValueAnimator animator) {
        float offset = (float) animator.getAnimatedValue();
        LayoutUtil.setHorizontalOffset(this, offset);//播放移动
    }


    /**
     * onGiftFinished follows a completed slide-out; onComboChanged receives the count just shown.
     */
    public interface Listener {
        void onGiftFinished();

        void onComboChanged(int comboNum);
    }

    /**
     * Starts a step only between steps in COMBO, when neither the bounce nor the roll is running.
     * In other states nothing happens; during a slide-in, the first step reads the gift anyway.
     */
    public void advanceIfIdle() {
        if (state == STATE_COMBO) {
            if (!(newComboAnimator != null && newComboAnimator.isRunning() || (comboAnimator != null && comboAnimator.isRunning()))) {
                advanceToNextStep();
            }
        }
    }

}
