/*
 * Runs the video call room screen. It reads the call target and two type codes from the launch
 * extras or from saved state, then picks one of three view model classes. It binds the local and
 * remote video into a floating container and a full container, and it mirrors the view model's
 * LiveData into the controls and the gift, treasure box, follow and beauty features. When the user
 * leaves through back, or the room stops while overlays are allowed, the call moves into a
 * draggable float window. While the call is there, shouldResume stays false so that destroying the
 * room leaves the call running. Dismissing the window binds the video back into the room's
 * containers and restores shouldResume.
 */
package com.evdarex.sliao.ui.call.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.faceunity.nama.ui.FaceUnityView;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.gyf.immersionbar.ImmersionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.sliao.ui.beauty.BeautyManager;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialogFragment;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.RoomGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import app.base.ui.LifecycleToastActivity;
import app.call.listener.VideoCameraClickListener;
import app.call.listener.VideoGiftClickListener;
import app.call.listener.VideoHangupClickListener;
import app.call.listener.VideoMuteClickListener;

import beautyengine.FaceUnityManager;

import app.notification.CallRequestManager;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import common.Logger;
import text.StringFormatter;

import app.dialog.CommonDialogFragment;

import com.uber.autodispose.AutoDispose;

import facebeauty.BeautyParams;

import animators.DefaultAnimator;

import floatcallback.FloatCallbacks;

import floatwindow.FloatWindowManager;

import patterns.ShowPattern;
import patterns.SidePattern;

import floatvideo.CloseListener;
import app.call.FloatVideoWindow;

import io.reactivex.internal.functions.Functions;

import app.chat.input.GiftDiscountController;
import app.chat.input.GiftNumInputDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import app.locator.ServiceLocator;

import app.model2.GameEntry;
import app.model2.RoomNotice;
import app.model2.UserAssetInfo;

import app.navigation.ActivityNavigator;

import panel.Panel;

import app.notice.ApiClient;
import app.notice.SurfaceManager;
import app.notice.UserManager;

import room.RoomSessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import screen.ScreenSize;

import roombox.TreasureBoxCreatedDialog;
import roombox.TreasureBoxNoticeDialog;
import roombox.TreasureBoxRecordDialog;

import app.media.ActivityStarter;
import app.media.ClickThrottleListener;
import app.media.DensityUtils;
import app.media.DragTouchListener;
import app.media.ImageLoader;
import app.media.LayoutUtil;

/**
 * T is the concrete view model class that getViewModelClass returns. The activity also implements
 * the listener interfaces of the box, gift, gift-number, common and panel dialogs, so their
 * callbacks arrive at the methods further down.
 */
public class CallVideoRoomActivity<T extends CallVideoRoomViewModel> extends LifecycleToastActivity<T> implements RoomBoxDialogFragment.RoomBoxDialogListener, TreasureBoxCreatedDialog.RoomBoxDialogListener,
        CommonDialogFragment.CommonDialogListener, RoomGiftDialog2.RoomGiftDialogListener, GiftNumInputDialog.GiftNumInputDialogListener, Panel.Callback {

    public static final String ARG_USER = CallVideoRoomActivity.class.getName() + ".arg_user"; // 目标用户信息
    public static final String ARG_FROM_TYPE = CallVideoRoomActivity.class.getName() + ".arg_from_type"; // 来源
    public static final String ARG_USER_TYPE = CallVideoRoomActivity.class.getName() + ".arg_user_type"; // 用户类型，真实用户/机器用户
    public static final String ARG_IS_CALL_OTHER = CallVideoRoomActivity.class.getName() + ".arg_is_call_other"; // 是否为别人呼叫过来的
    /**
     * Each dialog tag starts with the class name. Every show method looks its tag up first and
     * shows the dialog only when no fragment with that tag is attached, so repeated taps do not
     * stack copies.
     */
    public static final String KEY_PREFIX = CallVideoRoomActivity.class.getName() + "_";
    public static final String KEY_BOX = KEY_PREFIX + "box";
    public static final String KEY_BOX_CREATE = KEY_PREFIX + "box_create";
    public static final String KEY_BOX_RECORD = KEY_PREFIX + "box_record";
    public static final String KEY_BOX_NOTICE = KEY_PREFIX + "box_notice";
    public static final String KEY_ROOM_GIFT = KEY_PREFIX + "room_gift";
    public static final String KEY_GIFT_NUM_INPUT = KEY_PREFIX + "send_gift_num_input";
    public static final String KEY_NOT_ENOUGH_MONEY = KEY_PREFIX + "not_enough_money";
    public static final String KEY_CONFIRM_HANGUP = KEY_PREFIX + "confirm_hangup";
    /**
     * Static, and handed to each FloatVideoWindow, so the window can keep reading the elapsed call
     * time while the room is in the background. updateLinkTime writes every value the view model
     * emits, and a null value resets it to 0.
     */
    public static final AtomicLong matchTimeRef = new AtomicLong();

    /**
     * moveToFloatWindow clears this while the call lives in a float window, so onBeforeDestroy
     * does not release the view model. The float window's dismiss callback sets it back to true.
     */
    public boolean shouldResume = true;
    public ViewGroup floatingContainer, fullContainer;
    public ImageView floatingBg, fullBg, giftNewIcon;
    public RoundRectView avatarView;
    public ImageView otherAvatar, avatarLeft, avatarRight, muteIcon, hangupIcon, cameraIcon, switchVideoIcon;
    public TextView otherIdText, otherStateText, linkTimeText;
    public TextView muteText, hangupText, cameraText, userNameText, focusInfoText;
    public TUser user;
    public int fromType;
    public int userType;
    public boolean isCallOther;
    /**
     * Drag helper for videoContainer. setFloatingState attaches it only while the view model
     * reports floating mode and removes it otherwise.
     */
    public DragTouchListener floatVideoHelper;
    public LinearLayout gamesLayout, topupLayout;
    public Banner<GameEntry, BannerImageAdapter<GameEntry>> gamesBanner;
    public CircleIndicator bannerIndicator;
    /**
     * Holds the package name, captured when the room moves to a float window and again on a tap of
     * the window. The tap handler uses it to get the launch intent that brings the app forward.
     */
    public String packageNameArg = "";
    /**
     * Cached view model. initViewModelObservers sets it, and the float window callbacks fill it
     * when it is still null. echoVideoView, swapFloatAndFull and onEchoVideoClick read it
     * directly, so one of those setters must have run before they are called.
     */
    public CallVideoRoomViewModel viewModel2 = null;

    public ImageButton beautyButton;
    public FaceUnityView faceUnityView;
    public BeautyManager beautyManager;
    /**
     * Flipped by onBeautyToggle. It starts false, and each toggle shows or hides faceUnityView to
     * match the new value.
     */
    public Boolean beautyEnabled = false;
    public BeautyParams beautyParams;
    public FaceUnityManager faceUnityManager;

    /**
     * Created lazily by getOutlineProvider, so every bindVideoViews call shares a single 6dp
     * rounded outline.
     */
    public RoundedOutlineProvider outlineProvider = null;
    public DiscountView discountView;
    public boolean isFocused = false;
    /**
     * Holds TRUE while moveToBackground is sending the room behind a float window, and null at all
     * other times. onStop opens the secondary window only when this is null, which keeps the back
     * path from opening a second window. onResume and the HOME key reset it to null.
     */
    public Boolean pendingReturn = null;
    /**
     * True from initViewModelObservers until a close request. onStop checks it so that a room that
     * is finishing never opens a float window.
     */
    public boolean isActive = false;

    public RoomGiftShow giftShow;
    public FrameLayout videoContainer;
    public ConstraintLayout giftLayout;
    public ImageButton sendGiftButton;
    public ImageButton backButton;

    /**
     * Wraps the float window's view. onCreatedResult creates it; onHide stops it; dismiss stops it
     * and sets it to null. It is null whenever no float window has been created.
     */
    public FloatVideoWindow floatWindow;
    /** Heard while the room is stopped behind its float window too, so the call's end closes both. */
    private final Observer<Boolean> closeObserver = this::onCloseRequest;

    /**
     * Touch tracking for isTapEvent: the last position, the movement summed on each axis, and the
     * time of the press.
     */
    public float touchX = 0.0f, touchY = 0.0f, touchMoveX = 0.0f, touchMoveY = 0.0f;
    public long touchDownTime = 0;

    /**
     * These static accessors and forwarders let the anonymous callbacks and lambdas in this class
     * reach the activity's fields and private handlers by passing the instance in.
     */
    public static CallVideoRoomViewModel getViewModel(CallVideoRoomActivity activity) {
        return activity.viewModel2;
    }

    public static boolean isCallOther(CallVideoRoomActivity activity) {
        return activity.isCallOther;
    }

    public static AtomicLong getMatchTimeRef() {
        return matchTimeRef;
    }

    /**
     * The Void payload only signals the event. Each emission raises the recharge dialog unless one
     * is already attached.
     */
    private void onNotEnoughMoney(Void unused) {
        showNotEnoughMoneyDialog();
    }

    /**
     * Shows or hides the whole games row from view model state. Whether the banner inside the row
     * appears is decided separately by setGameShow from the server config.
     */
    private void setGamesVisible(Boolean aLong) {
        if (aLong) {
            gamesLayout.setVisibility(View.VISIBLE);
        } else {
            gamesLayout.setVisibility(View.GONE);
        }
    }

    private void setGiftVisible(Boolean aLong) {
        if (aLong) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Floating mode attaches the drag listener, hides the avatar and shows the floating container.
     * Leaving floating mode calls removeListener on the helper and restores the avatar.
     */
    private void setFloatingState(Boolean aBoolean) {
        if (aBoolean) {
            floatVideoHelper.attach();
            avatarView.setVisibility(View.GONE);
            floatingContainer.setVisibility(View.VISIBLE);
        } else {
            floatVideoHelper.removeListener();
            avatarView.setVisibility(View.VISIBLE);
            floatingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the width of the floating preview: shape 0 gives 84dp and shape 1 gives 108dp. Any
     * other value is only logged, and the width stays as it was.
     */
    private void updateVideoShape(Integer integer) {
        switch (integer) {
            case 0:
                LayoutUtil.setWidth(floatingContainer, DensityUtils.dpToPxApp(84.0F));
                break;
            case 1:
                LayoutUtil.setWidth(floatingContainer, DensityUtils.dpToPxApp(108.0F));
                break;
            default:
                Logger.log("Wrong shape: " + integer);
                break;
        }
    }

    /**
     * Sets the selected state of switchVideoIcon; it is fed by getSwitchRemoteVideoSelected.
     */
    private void setMuteSelected(Boolean aBoolean) {
        switchVideoIcon.setSelected(aBoolean);
    }

    private void setSwitchVideoVisible(Boolean aBoolean) {
        switchVideoIcon.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    }

    private void setFullBgVisible(Boolean aBoolean) {
        fullBg.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    }

    private void setFloatingBgVisible(Boolean aBoolean) {
        floatingBg.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    }

    public static FaceUnityManager getFaceUnityManager(CallVideoRoomActivity activity) {
        return activity.faceUnityManager;
    }

    /**
     * Shows the secondary float window tagged CVIRAX-2 unless it is already on screen.
     * returnHomeLater runs this as its follow-up step once the window has been created.
     */
    public static void returnHome() {
        if (!FloatWindowManager.isShow("CVIRAX-2")) {
            FloatWindowManager.show("CVIRAX-2");
        } else {
            Log.d("CVIRAX-2", "returnHome: 当前已显示");
        }
    }

    /**
     * Passes the float window's touch events through isTapEvent. The result is true only on the
     * ACTION_UP that ends a drag.
     */
    public static boolean dispatchFloatTouch(CallVideoRoomActivity activity, MotionEvent event) {
        return activity.isTapEvent(event);
    }

    public static void echoVideo(CallVideoRoomActivity activity) {
        activity.echoVideoView();
    }

    public static void onFollowClick(CallVideoRoomActivity activity, long userId) {
        activity.requestFollow(userId);
    }

    public static void onSwitchVideoView(CallVideoRoomActivity activity, View view) {
        activity.swapFloatAndFull(view);
    }

    public static void onMuteClick(CallVideoRoomActivity activity, View view) {
        activity.onMuteClick(view);
    }

    public static void onVideoClick(CallVideoRoomActivity activity, View view) {
        activity.onVideoClick(view);
    }

    public static void onHangupClick(CallVideoRoomActivity activity, View view) {
        activity.onHangupClick(view);
    }

    public static void onSwitchVideoClick(CallVideoRoomActivity activity, View view) {
        activity.onSwitchVideoClick(view);
    }

    /**
     * Both entry points end in the view model's onVideoClick. initViewModelObservers installs this
     * as the click listener of the video container.
     */
    public static void onVideoContainerClick(CallVideoRoomViewModel model, View view) {
        performVideoClick(model, view);
    }

    public static void performVideoClick(CallVideoRoomViewModel model, View view) {
        model.onVideoClick();
    }

    public static void onBackClick(CallVideoRoomActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void onEchoVideoClick(CallVideoRoomActivity activity, View view) {
        activity.onEchoVideoClick(view);
    }

    public static void onCameraClick(CallVideoRoomActivity activity, View view) {
        activity.onCameraClick(view);
    }

    /**
     * Runs when the follow request succeeds. The emitted value is ignored: the flag is set, the
     * success text is shown and the follow button is hidden.
     */
    private void onFollowSuccess(Boolean aBoolean) throws Exception {
        isFocused = true;
        focusInfoText.setText(R.string.app_mine_focus_successful);
        avatarRight.setVisibility(View.GONE);
        focusInfoText.setVisibility(View.VISIBLE);
    }

    // 移动超过阈值时视为拖动而非点击
    public final boolean isTapEvent(MotionEvent event) {
        // Returns true only on ACTION_UP, and only when the press lasted more than 200 ms and the
        // movement summed on either axis exceeded 20 px. For example, a press with x moves of 15
        // and 10 px released after 300 ms gives touchMoveX 25, so the result is true; the same
        // moves released at 150 ms give false. Down, move and every other action return false.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                touchMoveX = 0;
                touchMoveY = 0;
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is summed step by step as absolute values, so back-and-forth jitter
                // adds up instead of cancelling out.
                touchMoveX += Math.abs(event.getX() - touchX);
                touchMoveY += Math.abs(event.getY() - touchY);
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                long time = System.currentTimeMillis() - touchDownTime;
                result = time > 200 && (touchMoveX > 20 || touchMoveY > 20);
                break;
        }
        return result;
    }

    /**
     * Starts the Startable service again. onDialogConfirm stops it before hanging up and calls
     * this from doFinally, so it runs after the hangup succeeds, fails or is disposed.
     */
    public static void releaseCallService() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onEchoVideoClick(View view) {
        viewModel2.onVideoClick();
    }

    /**
     * The back arrow takes the same path as the back key, but without the overlay permission check
     * that onKeyDown makes.
     */
    private void onBackClick(View view) {
        moveToBackground();
    }

    private void onVideoClick(View view) {
        getViewModel().onVideoClick();
    }

    private void onMuteClick(View view) {
        getViewModel().toggleMute();
    }

    private void onHangupClick(View view) {
        showHangupDialog();
    }

    private void onCameraClick(View view) {
        getViewModel().toggleCamera();
    }

    private void onSwitchVideoClick(View view) {
        getViewModel().switchRemoteVideo();
    }

    private void onGiftClick(View view) {
        showGiftDialog();
    }

    /**
     * Opens the main screen in a new task, on its message tab. It runs as the float window's
     * follow-up step, so the user lands there while the call goes on in the window.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(MainActivity.createArguments(true, MainActivity.TAB_MESSAGE, -1));
        ActivityStarter.getInstance().start(this, intent);
    }

    public final void showCreateBoxDialog() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_BOX_CREATE) == null) {
            TreasureBoxCreatedDialog.newInstance(true).show(getSupportFragmentManager(), KEY_BOX_CREATE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_video_chat;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public int getWindowBackgroundRes() {
        return android.R.color.black;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch extras. onSaveInstanceState and
        // createArguments write the same four keys, so a recreated room restores the same target
        // and types. One of the two bundles must exist.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        user = bundle.getParcelable(ARG_USER);
        fromType = bundle.getInt(ARG_FROM_TYPE);
        userType = bundle.getInt(ARG_USER_TYPE);
        isCallOther = bundle.getBoolean(ARG_IS_CALL_OTHER);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        getViewModel().getClose().removeObserver(closeObserver);
        // While the call has been moved to a float window, shouldResume is false, and the view
        // model is left running for the window to use.
        if (shouldResume) {
            getViewModel().release();
        }
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // Keeps the screen on for the call, then looks up every view. The handlers and observers
        // below expect these fields to be set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @Override
    public void onGiftSelected(UserAssetInfo info) {
    }

    /**
     * The box dialogs' explain and encapsulation requests both open the treasure box notice
     * dialog.
     */
    @Override
    public void onExplainRequested() {
        showBoxNoticeDialog();
    }

    /**
     * Builds the view model from the call target and its codes. getViewModelClass must return the
     * same class for the same codes, because Class.cast throws ClassCastException if the created
     * instance does not match the requested class.
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public final TUser user;
        public final int fromType;
        public final int userType;
        public final boolean isCallOther;

        public ViewModelFactory(TUser user,
                                int fromType,
                                int userType,
                                boolean isCallOther) {
            this.user = user;
            this.fromType = fromType;
            this.userType = userType;
            this.isCallOther = isCallOther;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // userType 0 with fromType 0 gives the match model. userType 0 with fromType 1 or 2
            // gives the direct model, which also receives isCallOther and fromType. userType 1
            // gives the robot model whatever fromType is. Any other combination throws an Error.
            switch (userType) {
                case 0:
                    switch (fromType) {
                        case 0:
                            return modelClass.cast(new CallMatchVideoRoomViewModel(user));
                        case 1:
                        case 2:
                            return modelClass.cast(new CallDirectVideoRoomViewModel(user, isCallOther, fromType));
                        default:
                            throw new Error("Wrong from type: " + fromType);
                    }
                case 1:
                    return modelClass.cast(new CallRobotDirectVideoRoomViewModel(user));
                default:
                    throw new Error("Wrong user type: " + userType);
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Built from the fields that initBeforeView filled in, so those fields must be read before
        // the view model is requested.
        return new ViewModelFactory(user, fromType, userType, isCallOther);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getViewModelClass() {
        // Mirrors the branches of ViewModelFactory.create. For example, userType 0 with fromType 2
        // yields CallDirectVideoRoomViewModel in both places.
        switch (userType) {
            case 0:
                switch (fromType) {
                    case 0:
                        return (Class<T>) (Class<?>) CallMatchVideoRoomViewModel.class;
                    case 1:
                    case 2:
                        return (Class<T>) (Class<?>) CallDirectVideoRoomViewModel.class;
                    default:
                        throw new Error("Wrong from type: " + fromType);
                }
            case 1:
                return (Class<T>) (Class<?>) CallRobotDirectVideoRoomViewModel.class;
            default:
                throw new Error("Wrong user type: " + userType);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void initViewModelObservers() {
        super.initViewModelObservers();

        // Asks for the follow state of this one user. The result sets isFocused and switches
        // between the follow button and the success text. The subscription is disposed by the
        // lifecycle scope provider.
        if (user != null) {
            UserManager.getInstance()
                    .isFocus(Arrays.asList(user.getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::updateFocusState, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }

        CallVideoRoomViewModel model = getViewModel();
        viewModel2 = model;

        // Attaches the call's video to the room's two containers, using the shared rounded
        // outline.
        model.bindVideoViews(this, floatingContainer, fullContainer, getOutlineProvider());

        isActive = true;
        // The close signal uses observeForever, so it arrives while the room is stopped behind a
        // float window. That is why onBeforeDestroy must remove this observer by hand.
        model.getClose().observeForever(closeObserver);

        // These lifecycle-bound observers deliver only while the room is started. After a return
        // from the float window, each one receives the latest value.
        model.getAvatar().observe(this, this::setAvatars);
        model.getNameVisible().observe(this, this::setNameVisible);
        model.getName().observe(this, this::setNames);
        model.getOtherStateVisible().observe(this, this::setOtherStateVisible);
        model.getOtherState().observe(this, this::setOtherState);
        model.getLinkTimeVisible().observe(this, this::setLinkTimeVisible);
        model.getLinkTime().observe(this, this::updateLinkTime);
        model.getMuteVisible().observe(this, this::setMuteVisible);
        model.getMuted().observe(this, this::setMuteIcon);
        model.getHangupVisible().observe(this, this::setHangupVisible);
        model.getCameraVisible().observe(this, this::setCameraVisible);
        model.getNotEnoughMoney().observe(this, this::onNotEnoughMoney);
        model.getGamesVisible().observe(this, this::setGamesVisible);
        model.getGiftVisible().observe(this, this::setGiftVisible);
        model.getFloating().observe(this, this::setFloatingState);
        model.getVideoShape().observe(this, this::updateVideoShape);
        model.getSwitchRemoteVideoSelected().observe(this, this::setMuteSelected);
        model.getSwitchRemoteVideoVisible().observe(this, this::setSwitchVideoVisible);
        model.getFullBgVisible().observe(this, this::setFullBgVisible);
        model.getFloatingBgVisible().observe(this, this::setFloatingBgVisible);

        // The gift animation view follows the view model's gift stream, with this activity as the
        // lifecycle owner.
        giftShow.bind(this, this, model.getGifts());

        // A View keeps one click listener at a time, so this replaces any listener set earlier on
        // videoContainer with one that goes straight to the view model.
        if (videoContainer != null) {
            videoContainer.setOnClickListener(view -> onVideoContainerClick(model, view));
        } else {
            Log.e("videoFL", "videoFL is null");
        }
    }

    @Override
    public void onUserSelected(RoomNotice boxRecord) {
        showBoxRecord(boxRecord);
    }

    @Override
    public void onEncapsulationRequested() {
        showBoxNoticeDialog();
    }

    public final void swapFloatAndFull(View view) {
        // The view passed in is the float window's layout, and its two containers receive the
        // video. The floating slot is hidden, so the window shows only the full video.
        ViewGroup floatingGroup = view.findViewById(R.id.fl_floating1);
        ViewGroup fullGroup = view.findViewById(R.id.fl_full1);
        floatingGroup.setVisibility(View.GONE);

        RoomSessionManager.Session session = RoomSessionManager.getInstance().getCurrentSession();
        // The surface is reset and rebound unless the session's current full video view already
        // has the same id as the target container. In that case a refresh is enough.
        if (session == null || session.getFullVideoView() == null || fullGroup.getId() != session.getFullVideoView().getId()) {
            SurfaceManager.getInstance().resetSurface();
            viewModel2.bindVideoViews(CallVideoRoomActivity.this, floatingGroup, fullGroup, getOutlineProvider());
        } else {
            SurfaceManager.getInstance().refreshSurface();
        }
    }

    @Override
    public void onInsufficientBalance() {
        // Records this call's target user with CallRequestManager. clearTargetUser and
        // releaseTargetUser set the id back to null.
        CallRequestManager.getInstance().setTargetUserId(user.getUserId());
    }

    @Override
    public void onGiftNumInputRequested() {
        showGiftNumInput();
    }

    @Override
    public void onExplainRequested2() {
        showCreateBoxDialog();
    }

    @Override
    public void onBoxCreated() {
        // After a box is created, the open box list dialog, if any, reloads all its boxes. If no
        // list dialog is open, nothing happens.
        RoomBoxDialogFragment gameBoxDF = (RoomBoxDialogFragment) getSupportFragmentManager().findFragmentByTag(KEY_BOX);
        if (gameBoxDF != null) {
            gameBoxDF.refreshAllBoxes();
        }
    }

    public final void moveToBackground() {
        // Marks a minimize in progress before the task goes back, so the onStop it triggers skips
        // returnHomeLater and no second window opens. The follow-up step opens the main screen.
        pendingReturn = Boolean.TRUE;
        moveToFloatWindow("CVIRA-1", new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        });
    }

    public final void returnHomeLater() {
        // Used from onStop. The room moves into a window tagged CVIRAX-2, and returnHome is the
        // step after creation.
        moveToFloatWindow("CVIRAX-2", new Runnable() {
            @Override
            public void run() {
                returnHome();
            }
        });
    }

    public final void moveToFloatWindow(String floatTag, Runnable runnable) {
        // If a window with this tag is already on screen, nothing else runs: shouldResume, the
        // task position and the follow-up step all stay as they are.
        if (FloatWindowManager.isShow(floatTag)) {
            Log.d(floatTag, "execBack: 当前已在显示");
            return;
        }
        // 设置返回不继续呼叫流程
        shouldResume = false;
        // Saved so the float window tap handler can look up the launch intent.
        packageNameArg = getPackageName();
        showFloatWindow(runnable, floatTag);
        // 后台
        boolean root = isTaskRoot();
        // Passes isTaskRoot() as the nonRoot argument of moveTaskToBack.
        moveTaskToBack(root);
    }

    public final void echoVideoView() {
        // Runs when the float window is dismissed. It finds the room's own containers again and
        // moves the video back from the window. If either container is missing, it logs and
        // returns without binding.
        super.initViewModelObservers();
        floatingContainer = findViewById(R.id.fl_floating);
        fullContainer = findViewById(R.id.fl_full);
        // 回显视图
        if (fullContainer == null || floatingContainer == null) {
            Log.d("回显错误", "fullVG:" + (fullContainer == null) + " floatingVG" + (floatingContainer == null));
            return;
        }
        Log.d("开始回显", "echoVideoView回显 floatingVG:" + floatingContainer.getId() + " fullVG:" + fullContainer.getId());
        boolean difference = true;

        RoomSessionManager.Session session = RoomSessionManager.getInstance().getCurrentSession();
        // Same test as in swapFloatAndFull: rebind only when the session's full video view is not
        // already this container.
        if (session == null || session.getFullVideoView() == null || fullContainer.getId() != session.getFullVideoView().getId()) {
            difference = true;
        } else {
            difference = false;
        }

        if (difference) {
            SurfaceManager.getInstance().resetSurface();
            viewModel2.bindVideoViews(CallVideoRoomActivity.this, floatingContainer, fullContainer, getOutlineProvider());
        } else {
            SurfaceManager.getInstance().refreshSurface();
        }

        if (videoContainer != null) {
            // After echoing, a click on the video container goes to the cached viewModel2.
            videoContainer.setOnClickListener(view -> onEchoVideoClick(this, view));
        }
    }

    public final void showFloatWindow(Runnable runnable, String floatTag) {
        // The window shows at all times, snaps to the horizontal edge, starts 10 px across and 200
        // px down anchored to the end, and can be dragged. setFilter is given this activity's
        // class.
        FloatWindowManager.with(this)
                .setLayout(R.layout.app_fragment_float_video_window)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(floatTag)
                .setDragEnable(true)
                .hasEditText(false)
                .setLocation(10, 200)
                .setGravity(Gravity.END)
                .setMatchParent(false, false)
                .setAnimator(new DefaultAnimator())
                .setFilter(this.getClass())
                .registerCallbacks(new FloatCallbacks() {

                    @Override
                    public void onDrag(View view, MotionEvent event) {

                    }

                    @Override
                    public void onTouchEvent(View view, MotionEvent event) {
                        // A release that did not end a drag counts as a tap. The tap brings the
                        // app forward with its launch intent and reopens the call room with the
                        // same target user and codes.
                        if (!dispatchFloatTouch(CallVideoRoomActivity.this, event)) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                setPackageNameArg(CallVideoRoomActivity.this, getPackageName());
                                // 还原activity
                                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageNameArg(CallVideoRoomActivity.this));
                                if (intent != null) {
                                    startActivity(intent);
                                }

                                // Reopening the room with the four values it was started with lets
                                // its factory pick the same view model class.
                                ActivityNavigator.getInstance().openCallVideoRoom(CallVideoRoomActivity.this, getUser(CallVideoRoomActivity.this), getFromType(CallVideoRoomActivity.this), getUserType(CallVideoRoomActivity.this), isCallOther(CallVideoRoomActivity.this));
                            }
                        }
                    }

                    @Override
                    public void onDragEnd(View view) {

                    }

                    @Override
                    public void onHide(View view) {
                        // Hiding the window stops the FloatVideoWindow but keeps the wrapper, so
                        // onShow can run it again.
                        if (getFloatWindow(CallVideoRoomActivity.this) != null) {
                            getFloatWindow(CallVideoRoomActivity.this).stop();
                        }
                    }

                    @Override
                    public void onCreatedResult(boolean isShow, String realTag, View view) {
                        // Only a window that was shown gets a wrapper. The wrapper is built with
                        // tag CVIRA-1 for either window, along with the static call time reference
                        // and a close listener that does nothing. The follow-up step runs last,
                        // after the wrapper exists.
                        if (isShow) {
                            if (getViewModel(CallVideoRoomActivity.this) == null) {
                                // 设置模型
                                setViewModel(CallVideoRoomActivity.this, getViewModel());
                            }
                            CallVideoRoomActivity.setFloatWindow(CallVideoRoomActivity.this, new FloatVideoWindow(view, new CloseListener() {
                                @Override
                                public void onClose() {
                                }
                            }, getMatchTimeRef(), "CVIRA-1"));
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }

                    @Override
                    public void dismiss() {
                        // Dismissal moves the video back into the room, closes the window if it is
                        // still shown, stops and drops the wrapper, and sets shouldResume so that
                        // destroying the room releases the call again.
                        if (getViewModel(CallVideoRoomActivity.this) != null) {
                            // 同步viewModel中的布局
                            echoVideo(CallVideoRoomActivity.this);
                        }
                        if (FloatWindowManager.isShow(floatTag)) {
                            FloatWindowManager.dismiss(floatTag, true);
                        }
                        if (getFloatWindow(CallVideoRoomActivity.this) != null) {
                            getFloatWindow(CallVideoRoomActivity.this).stop();
                            setFloatWindow(CallVideoRoomActivity.this, null);
                        }
                        setShouldResume(CallVideoRoomActivity.this, true);
                    }

                    @Override
                    public void onShow(View view) {
                        // Each show rebinds the video into the window's containers and then runs
                        // the wrapper.
                        if (getViewModel(CallVideoRoomActivity.this) == null) {
                            // 设置模型
                            setViewModel(CallVideoRoomActivity.this, getViewModel());
                        }
                        onSwitchVideoView(CallVideoRoomActivity.this, view);
                        if (getFloatWindow(CallVideoRoomActivity.this) != null) {
                            getFloatWindow(CallVideoRoomActivity.this).run();
                        }
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the call window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onStop() {
        // Opens the CVIRAX-2 window only when the room is still active, no back-path minimize is
        // under way, and overlays are allowed. Otherwise the room stops with no window.
        if (isActive && pendingReturn == null) {
            if (canDrawOverlays()) {
                returnHomeLater();
            }
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that initBeforeView reads, so the view model factory gets the same
        // inputs after recreation.
        outState.putParcelable(ARG_USER, user);
        outState.putInt(ARG_FROM_TYPE, fromType);
        outState.putInt(ARG_USER_TYPE, userType);
        outState.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to the room hides both windows. Hide keeps them, unlike dismiss, and the
        // later onResume hides them again if they are still shown.
        if (FloatWindowManager.isShow("CVIRAX-2")) {
            FloatWindowManager.hide("CVIRAX-2");
        }
        if (FloatWindowManager.isShow("CVIRA-1")) {
            FloatWindowManager.hide("CVIRA-1");
        }
    }

    @Override
    public void onResume() {
        // pendingReturn is cleared before the windows are hidden, so the next onStop can open a
        // float window again.
        pendingReturn = null;
        if (FloatWindowManager.isShow("CVIRA-1")) {
            FloatWindowManager.hide("CVIRA-1");
        }
        if (FloatWindowManager.isShow("CVIRAX-2")) {
            FloatWindowManager.hide("CVIRAX-2");
        }
        super.onResume();
    }

    /**
     * Builds the extras that this room expects. The keys match initBeforeView and
     * onSaveInstanceState.
     */
    public static Bundle createArguments(TUser user,
                                         int fromType,
                                         int userType,
                                         boolean isCallOther) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, user);
        bundle.putInt(ARG_FROM_TYPE, fromType);
        bundle.putInt(ARG_USER_TYPE, userType);
        bundle.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
        return bundle;
    }

    public static class RoundedOutlineProvider extends ViewOutlineProvider {
        public final float radius;

        public RoundedOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // getGlobalVisibleRect gives the visible part of the view in screen coordinates, and
            // the rect is then moved to the origin. For example, a view visible at
            // (100,200)-(400,600) gets a rounded outline of (0,0)-(300,400) with the given radius.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect rect2 = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
            outline.setRoundRect(rect2, radius);
        }
    }

    public final boolean canDrawOverlays() {
        boolean hasSetting = true;
        // Below API 23 the overlay permission is granted at install time, so the method returns
        // true there.
        if (Build.VERSION.SDK_INT >= 23) {
            hasSetting = Settings.canDrawOverlays(getApplicationContext());
        }
        return hasSetting;
    }

    /**
     * Clears isActive before finishing, so the onStop caused by finish does not open a float
     * window, and removes the float window the call was minimized to (it shows ALL_TIME).
     */
    private void onCloseRequest(Boolean aBoolean) {
        isActive = false;
        // Both tags are dismissed because the call may have been minimized by either path.
        FloatWindowManager.dismiss("CVIRA-1", true);
        FloatWindowManager.dismiss("CVIRAX-2", true);
        finish();
    }

    private void setAvatars(String avatar) {
        // The same avatar URL fills four views: plain thumbnails for the two avatar images and
        // rounded ones for the two video backgrounds.
        ImageLoader.getInstance().loadThumbnail(this, avatar, otherAvatar, null);
        ImageLoader.getInstance().loadThumbnail(this, avatar, avatarLeft, null);
        ImageLoader.getInstance().loadRoundedThumbnail(this, avatar, fullBg, null);
        ImageLoader.getInstance().loadRoundedThumbnail(this, avatar, floatingBg, null);
    }

    private void setNameVisible(Boolean nameVisible) {
        otherIdText.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
    }

    private void setNames(String name) {
        otherIdText.setText(name);
        userNameText.setText(name);
    }

    private void setOtherStateVisible(Boolean stateVisible) {
        otherStateText.setVisibility(stateVisible ? View.VISIBLE : View.GONE);
    }

    private void setOtherState(String state) {
        otherStateText.setText(state);
    }

    private void setLinkTimeVisible(Boolean linkTimeVisible) {
        linkTimeText.setVisibility(linkTimeVisible ? View.VISIBLE : View.GONE);
    }

    private void updateLinkTime(Long matchTimes) {
        int minutes = 0;
        int seconds = 0;
        if (matchTimes != null) {
            matchTimeRef.set(matchTimes);
            // The value arrives in milliseconds and is split into whole minutes and seconds. For
            // example, 125300 ms gives 125 s, which is 2 minutes and 5 seconds. A null value shows
            // 0 and 0 and resets matchTimeRef.
            int totalSeconds = (int) (matchTimes / 1000);
            minutes = totalSeconds / 60;
            seconds = totalSeconds - minutes * 60;
        } else {
            matchTimeRef.set(0);
        }
        // The minutes and seconds are passed in that order into the app_match_time format string.
        String text = StringFormatter.format(getString(R.string.app_match_time), minutes, seconds);
        linkTimeText.setText(text);
    }

    private void setMuteVisible(Boolean cameraVisible) {
        if (cameraVisible) {
            muteIcon.setVisibility(View.VISIBLE);
            muteText.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
            muteText.setVisibility(View.GONE);
        }
    }

    private void setMuteIcon(Boolean muteIconSelected) {
        // The selected mute state uses the mute2 image, and the unselected state uses the plain
        // mute image.
        ImageLoader.getInstance().loadResourceImage(this, muteIconSelected ?
                R.mipmap.app_voice_chat_mute2 :
                R.mipmap.app_voice_chat_mute, muteIcon, null);
    }

    private void setHangupVisible(Boolean hangupVisible) {
        if (hangupVisible) {
            hangupIcon.setVisibility(View.VISIBLE);
            hangupText.setVisibility(View.VISIBLE);
        } else {
            hangupIcon.setVisibility(View.GONE);
            hangupText.setVisibility(View.GONE);
        }
    }

    private void setCameraVisible(Boolean cameraVisible) {
        if (cameraVisible) {
            cameraIcon.setVisibility(View.VISIBLE);
            cameraText.setVisibility(View.VISIBLE);
        } else {
            cameraIcon.setVisibility(View.GONE);
            cameraText.setVisibility(View.GONE);
        }
    }

    // View操作
    private void setGameShow(@Nullable ConfigBean config) throws Exception {
        // The games banner shows only when the config exists and its smash flag is non-null and
        // true. A null config or a null flag hides it, the same as false.
        boolean enable = false;
        if (config != null && config.getSmash() != null) {
            enable = config.getSmash();
        }
        if (!enable) {
            gamesBanner.setVisibility(View.GONE);
            return;
        }
        gamesBanner.setVisibility(View.VISIBLE);
        gamesBanner
                .setAdapter(new BannerImageAdapter<GameEntry>(GameEntry.createDefaultGames()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, GameEntry data, int position, int size) {
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().loadResourceImage(CallVideoRoomActivity.this, data.getIconRes(), holder.imageView, null);
                    }
                }, true)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(bannerIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(DensityUtils.dpToPxApp(4), DensityUtils.dpToPxApp(4));
        gamesBanner.setOnBannerListener(this::onBannerClick);
    }

    private void onBannerClick(GameEntry data, int position) {
        // Branches on the slide position, not on the entry: slide 0 opens the golden eggs screen,
        // slide 1 opens the box dialog, and any other position does nothing.
        switch (position) {
            case 0:
                ActivityNavigator.getInstance().openGoldenEggs(this, false);
                break;
            case 1:
                // 宝盒
                showGameBox();
                break;

            default:
                break;
        }
    }

    public final void showGameBox() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_BOX) == null) {
            RoomBoxDialogFragment.newInstance(true).show(getSupportFragmentManager(), KEY_BOX);
        }
    }

    public final ViewOutlineProvider getOutlineProvider() {
        // Built once with a 6dp radius and reused, so the room and the float window share a single
        // provider.
        if (outlineProvider == null) {
            outlineProvider = new RoundedOutlineProvider(DensityUtils.dpToPxApp(6.0F));
        }

        return outlineProvider;
    }

    public static void setShouldResume(CallVideoRoomActivity activity, boolean shouldResume) {
        activity.shouldResume = shouldResume;
    }

    public static FloatVideoWindow getFloatWindow(CallVideoRoomActivity activity) {
        return activity.floatWindow;
    }

    public static TUser getUser(CallVideoRoomActivity activity) {
        return activity.user;
    }

    public static int getFromType(CallVideoRoomActivity activity) {
        return activity.fromType;
    }

    public static int getUserType(CallVideoRoomActivity activity) {
        return activity.userType;
    }

    public static String getPackageNameArg(CallVideoRoomActivity activity) {
        return activity.packageNameArg;
    }

    public static void setFloatWindow(CallVideoRoomActivity activity,
                                      FloatVideoWindow floatVideoWindow) {
        activity.floatWindow = floatVideoWindow;
    }

    public static void setViewModel(CallVideoRoomActivity activity,
                                    CallVideoRoomViewModel callRoomViewModel) {
        activity.viewModel2 = callRoomViewModel;
    }

    public static void setPackageNameArg(CallVideoRoomActivity activity, String packageName) {
        activity.packageNameArg = packageName;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press minimizes the call only when overlays are allowed. Without the
        // permission, it only logs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (canDrawOverlays()) {
                moveToBackground();
            } else {
                Log.d("CVIRA-1", "onKeyDown: 没权限 集成父类");
            }
        }
        // The HOME key clears pendingReturn, so the following onStop may open the CVIRAX-2 window.
        if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
            pendingReturn = null;
        }

        // Returns false for every key, including those handled above.
        return false;
    }

    public final void showBoxNoticeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_BOX_NOTICE) == null) {
            TreasureBoxNoticeDialog.newInstance().show(getSupportFragmentManager(),
                    KEY_BOX_NOTICE);
        }
    }

    public final void showBoxRecord(RoomNotice boxRecord) {
        if (getSupportFragmentManager().findFragmentByTag(KEY_BOX_RECORD) == null) {
            TreasureBoxRecordDialog.newInstance(boxRecord).show(getSupportFragmentManager(),
                    KEY_BOX_RECORD);
        }
    }

    public final void showGiftDialog() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_ROOM_GIFT) == null) {
            // Opens the room gift dialog with 4 and two nulls as its arguments, unless it is
            // already attached.
            RoomGiftDialog2.newInstance(4, null, null).show(getSupportFragmentManager(), KEY_ROOM_GIFT);
        }
    }

    public final void showGiftNumInput() {
        if (getSupportFragmentManager().findFragmentByTag(KEY_GIFT_NUM_INPUT) == null) {
            GiftNumInputDialog.newInstance().show(getSupportFragmentManager(), KEY_GIFT_NUM_INPUT);
        }
    }

    public final void showHangupDialog() {
        // Confirming this dialog hangs up (see onDialogConfirm). The dialog has both a confirm and
        // a cancel button.
        if (getSupportFragmentManager().findFragmentByTag(KEY_CONFIRM_HANGUP) == null) {
            CommonDialogFragment.newInstance(true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_call_room_dialog_hangup_content),
                    getString(R.string.app_call_room_dialog_hangup_confirm),
                    getString(R.string.app_call_room_dialog_hangup_cancel),
                    null).show(getSupportFragmentManager(), KEY_CONFIRM_HANGUP);
        }
    }

    public final void showNotEnoughMoneyDialog() {
        // The recharge prompt gets null as its cancel text. onDialogConfirm and onDialogCancel
        // both decide, per button, whether the room closes.
        if (getSupportFragmentManager().findFragmentByTag(KEY_NOT_ENOUGH_MONEY) == null) {
            CommonDialogFragment.newInstance(true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_call_room_dialog_not_enough_money),
                    getString(R.string.app_call_room_dialog_not_enough_money_confirm),
                    null, null).show(getSupportFragmentManager(), KEY_NOT_ENOUGH_MONEY);
        }
    }

    @SuppressLint("CheckResult")
    public final void requestFollow(long userId) {
        // If the user is already followed, the success state is shown again and no request is
        // sent.
        if (isFocused) {
            focusInfoText.setText(R.string.app_mine_focus_successful);
            avatarRight.setVisibility(View.GONE);
            focusInfoText.setVisibility(View.VISIBLE);
            return;
        }
        // Sends a follow request for userId with 0 as its second argument. Success runs
        // onFollowSuccess; failure goes to the shared TransferCallback.
        UserManager.getInstance()
                .focus(userId, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onFollowSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateFocusState(IsFocusBean bean) throws Exception {
        // Counts as followed if any non-null entry reports true. A null list, or only false
        // entries, shows the follow button.
        isFocused = false;
        if (bean.getFocuses() != null) {
            for (IsFocusBean.FocusBean focus : bean.getFocuses()) {
                if (focus != null && focus.getIsFocus()) {
                    isFocused = true;
                    break;
                }
            }
        }

        if (isFocused) {
            focusInfoText.setText(R.string.app_mine_focus_successful);
            focusInfoText.setVisibility(View.VISIBLE);
            avatarRight.setVisibility(View.GONE);
        } else {
            focusInfoText.setVisibility(View.GONE);
            avatarRight.setVisibility(View.VISIBLE);
        }
    }

    private void onBeautyToggle(View view) {
        // Each tap flips the flag, shows or hides the beauty panel, and swaps the button between
        // its selected and plain icons.
        beautyEnabled = !beautyEnabled;
        if (beautyEnabled) {
            faceUnityView.setVisibility(View.VISIBLE);
            beautyButton.setImageResource(R.drawable.app_iv_bfu_select);
        } else {
            faceUnityView.setVisibility(View.GONE);
            beautyButton.setImageResource(R.drawable.app_iv_bfu);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDialogConfirm(@NonNull CommonDialogFragment dialog) {
        // Hangup stops the Startable service first, and doFinally starts it again. The
        // subscription lasts until ON_DESTROY rather than the default event, so the hangup is not
        // dropped if the room stops while it runs.
        if (dialog.getTag().equals(KEY_CONFIRM_HANGUP)) {
            ServiceLocator.getInstance(Startable.class).stop();
            getViewModel()
                    .hangup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(CallVideoRoomActivity::releaseCallService)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else if (dialog.getTag().equals(KEY_NOT_ENOUGH_MONEY) && getViewModel().isReleased()) {
            // 取消 after the coins ran out: the call is over, so the room closes.
            getViewModel().finish(false);
        }
    }

    @Override
    public void onDialogCancel(@NonNull CommonDialogFragment dialog) {
        // Cancelling the recharge prompt opens the recharge screen for this call's target user.
        // The room then closes as well if the view model is already released.
        if (dialog.getTag().equals(KEY_NOT_ENOUGH_MONEY)) {
            ActivityNavigator.getInstance().openRecharge(this, user.getUserId());
            if (getViewModel().isReleased()) {
                getViewModel().finish(false);
            }
        }
    }

    public final void initBeauty() {
        //美颜使用
        beautyManager = new BeautyManager();
        // The params object is given to the beauty panel, modules 2 to 5 are enabled, and then the
        // params are applied.
        beautyParams = new BeautyParams(0);
        faceUnityView.c(beautyParams);
        beautyParams.enableModule(2);
        beautyParams.enableModule(3);
        beautyParams.enableModule(4);
        beautyParams.enableModule(5);

        beautyParams.apply();
        Log.d("CVIRA-1", "美颜道具使用成功: ");

        faceUnityManager = FaceUnityManager.getInstance();
        // When the beauty surface is destroyed, the FaceUnityManager instance is released.
        beautyManager.setSurfaceCallback(new BeautyManager.SurfaceCallback() {
            @Override
            public void onSurfaceDestroyed() {
                getFaceUnityManager(CallVideoRoomActivity.this).release();
            }
        });

        Log.d("CVIRA-1", "initRoom: 美颜模块初始化成功!");
    }

    @SuppressLint("CheckResult")
    public final void initViews() {
        // Looks up every view that the observers and handlers use. This must run before
        // initViewModelObservers binds video into these containers.
        videoContainer = findViewById(R.id.fl_video);
        floatingContainer = findViewById(R.id.fl_floating);
        floatingBg = findViewById(R.id.iv_floating_bg);
        fullContainer = findViewById(R.id.fl_full);
        fullBg = findViewById(R.id.iv_full_bg);
        avatarView = findViewById(R.id.rrv_avatar);
        otherAvatar = findViewById(R.id.iv_other_avatar);
        avatarLeft = findViewById(R.id.iv_avatar_left);
        avatarRight = findViewById(R.id.iv_avatar_right);
        muteIcon = findViewById(R.id.iv_mute);
        hangupIcon = findViewById(R.id.iv_hangup);
        cameraIcon = findViewById(R.id.iv_camera);
        switchVideoIcon = findViewById(R.id.iv_switch_remote_video);
        otherIdText = findViewById(R.id.tv_other_id);
        userNameText = findViewById(R.id.tv_u_name);
        focusInfoText = findViewById(R.id.tv_focus_info);
        otherStateText = findViewById(R.id.tv_other_state);
        linkTimeText = findViewById(R.id.tv_link_time);
        muteText = findViewById(R.id.tv_mute);
        hangupText = findViewById(R.id.tv_hangup);
        cameraText = findViewById(R.id.tv_camera);

        gamesLayout = findViewById(R.id.ll_games);
        topupLayout = findViewById(R.id.to_cz_ll);

        // Opens recharge for the call's target user. The tap is ignored when there is no user.
        topupLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View view) {
                if (user != null) {
                    ActivityNavigator.getInstance().openRecharge(CallVideoRoomActivity.this, user.getUserId());
                }
            }
        });

        giftLayout = findViewById(R.id.cl_gift);
        sendGiftButton = findViewById(R.id.ibtn_send_gift);
        discountView = findViewById(R.id.dv_gift_discount);
        giftNewIcon = findViewById(R.id.iv_gift_new);
        giftShow = findViewById(R.id.rgs_gift);
        gamesBanner = findViewById(R.id.bn_games);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> onBackClick(this, view));
        bannerIndicator = findViewById(R.id.circle_indicator);
        // The floating video can be dragged only from below the status bar to the screen's right
        // and bottom edges.
        floatVideoHelper = new DragTouchListener(videoContainer, new RectF(0, ImmersionBar.getStatusBarHeight(this), ScreenSize.getWidth(), ScreenSize.getHeight()));
        videoContainer.setOnClickListener(view -> onVideoClick(this, view));
        muteIcon.setOnClickListener(new VideoMuteClickListener(this));
        hangupIcon.setOnClickListener(new VideoHangupClickListener(this));
        cameraIcon.setOnClickListener(new VideoCameraClickListener(this));
        switchVideoIcon.setOnClickListener(view -> onSwitchVideoClick(this, view));
        avatarRight.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View v) {
                if (user != null) {
                    onFollowClick(CallVideoRoomActivity.this, user.getUserId());
                }
            }
        });

        faceUnityView = findViewById(R.id.fu_view);
        // The games banner waits for the fetched config. The subscription is disposed at
        // ON_DESTROY.
        ApiClient.getInstance().fetchConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setGameShow, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        // GiftClickListener throttles this button already, so the forwarder is handed on by its
        // onThrottleClick: a second throttle on the same view would drop every click.
        new GiftDiscountController(this, sendGiftButton, discountView, giftNewIcon, new VideoGiftClickListener(this)::onThrottleClick);
        // The announcement text comes from the config that ApiClient already holds, read at this
        // point rather than from the fetch above.
        ConfigBean bean = ApiClient.getInstance().getConfig();
        ChatAnnouncementView announcementView = findViewById(R.id.cav_announcement);
        announcementView.setContent(bean.getChatTips());

        beautyButton = findViewById(R.id.iv_meiyan);
        faceUnityView = findViewById(R.id.fu_view);
        beautyButton.setOnClickListener(this::onBeautyToggle);
        // The beauty button is wired first, then the beauty params and manager are set up.
        initBeauty();
    }

    @Override
    public int[] getMatchTimes(long sum) {
        // Returns null for any sum; getGiftTargetPosition passes its user id here, so it also
        // returns null.
        return null;
    }

    @Override
    public void clearTargetUser() {
        CallRequestManager.getInstance().setTargetUserId(null);
    }

    @Override
    public void releaseTargetUser() {
        CallRequestManager.getInstance().setTargetUserId(null);
    }

    @Override
    public void onDialogInputConfirmed(GiftNumInputDialog dialog, int answer) {
        // Passes the entered number to the gift dialog if it is still attached. If it is not, the
        // number is dropped.
        Fragment giftDialog = getSupportFragmentManager().findFragmentByTag(KEY_ROOM_GIFT);
        if (giftDialog != null) {
            ((RoomGiftDialog2) giftDialog).setGiftNum(answer);
        }
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onHangupButtonClick(CallVideoRoomActivity<?> activity, View view) {
        // Goes through the confirmation dialog, like the hangup button.
        activity.onHangupClick(view);
    }
    public static void onCreateBoxClick(CallVideoRoomActivity<?> activity, View view) {
        activity.showCreateBoxDialog();
    }

    public static void onGiftClick(CallVideoRoomActivity<?> activity, View view) {
        activity.showGiftDialog();
    }

    public static void onNoticeClick(CallVideoRoomActivity<?> activity, View view) {
        activity.showBoxNoticeDialog();
    }

    /** Hangs the call up through its view model (no confirmation). */
    public static void onHangupStatic(CallVideoRoomViewModel model, View view) {
        // Hangs up with no confirmation and without the Startable stop and restart. The
        // subscription is not tied to any lifecycle.
        model.hangup()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // Listener methods under the names the dialogs' interfaces give them.

    @Override
    public void onInsufficientCoins() {
        // Both coin shortage callbacks raise the recharge prompt, and a prompt that is already
        // attached is not shown twice.
        showNotEnoughMoneyDialog();
    }

    @Override
    public void onInsufficientCoins2() {
        showNotEnoughMoneyDialog();
    }

    @Override
    public void onRechargeRequested() {
        // Despite its name, this opens the gift number input dialog.
        onGiftNumInputRequested();
    }

    @Override
    public void onGiftNumConfirmed(GiftNumInputDialog dialog, int num) {
        // Same handling as onDialogInputConfirmed.
        onDialogInputConfirmed(dialog, num);
    }

    @Override
    public int[] getGiftTargetPosition(long userId) {
        return getMatchTimes(userId);
    }
}
