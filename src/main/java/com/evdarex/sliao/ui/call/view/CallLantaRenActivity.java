/*
 * Runs a one-to-one voice call screen and can shrink it to a floating window while the call goes
 * on. initBeforeView reads the user, fromType, userType and isCallOther from saved state or intent
 * extras. getViewModelClass and ViewModelFactory turn those values into one of three view models,
 * whose LiveData then drive every label, icon and visibility on screen. Hanging up goes through a
 * confirm dialog that stops a Startable service, calls hangup on the view model and starts the
 * service again. Leaving the screen by back key or by onStop moves the call into a float window if
 * overlay permission is granted, and a tap on that window reopens the screen. The call's finished
 * signal is observed with observeForever until onBeforeDestroy, so the call's end closes the
 * screen even while it is stopped.
 */
package com.evdarex.sliao.ui.call.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.sliao.ui.call.model.CallDirectLantaRenViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchLantaRenViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectLantaRenViewModel;
import com.evdarex.sliao.ui.call.model.CallLantaRenViewModel;
import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialogFragment;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.RoomGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import animators.DefaultAnimator;
import app.base.ui.LifecycleToastActivity;
import app.call.listener.VoiceBackClickListener;
import app.call.listener.VoiceHangupClickListener;
import app.call.listener.VoiceRightAvatarClickListener;
import app.call.listener.VoiceSendGiftClickListener;
import floatcallback.FloatCallbacks;
import app.media.ClickThrottleListener;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.dialog.CommonDialogFragment;
import com.uber.autodispose.AutoDispose;
import floatview.FloatWindowState;
import floatwindow.FloatWindowManager;
import io.reactivex.internal.functions.Functions;
import app.chat.input.GiftDiscountController;
import app.chat.input.GiftNumInputDialog;
import app.locator.ServiceLocator;
import app.notification.CallRequestManager;
import app.model2.GameEntry;
import app.model2.RoomNotice;
import app.model2.UserAssetInfo;
import app.navigation.ActivityNavigator;
import panel.RoomPanel;
import patterns.ShowPattern;
import patterns.SidePattern;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import text.StringFormatter;
import roombox.TreasureBoxCreatedDialog;
import roombox.TreasureBoxNoticeDialog;
import roombox.TreasureBoxRecordDialog;
import app.call.listener.ListOf;

import java.util.concurrent.atomic.AtomicLong;

/**
 * T is bound at runtime to the view model class picked by getViewModelClass. The listener
 * interfaces let the treasure box, gift, gift number and common dialogs report back to this
 * activity.
 */
public final class CallLantaRenActivity<T extends CallLantaRenViewModel> extends LifecycleToastActivity<T> implements RoomPanel.Listener, RoomBoxDialogFragment.RoomBoxDialogListener, TreasureBoxCreatedDialog.RoomBoxDialogListener,
        CommonDialogFragment.CommonDialogListener, RoomGiftDialog2.RoomGiftDialogListener, GiftNumInputDialog.GiftNumInputDialogListener {
   /**
    * Each key carries the class name as a prefix so it cannot clash with other extras. The same
    * four keys serve as intent extras and as saved-state keys.
    */
   public static final String ARG_USER = CallLantaRenActivity.class.getName() + ".arg_user";
   public static final String ARG_FROM_TYPE = CallLantaRenActivity.class.getName() + ".arg_from_type";
   public static final String ARG_USER_TYPE = CallLantaRenActivity.class.getName() + ".arg_user_type";
   public static final String ARG_IS_CALL_OTHER = CallLantaRenActivity.class.getName() + ".arg_is_call_other";


   /**
    * Fragment tags for the dialogs. Every show method looks its tag up first and only shows a new
    * dialog when none is attached, so a second tap does not stack a second copy.
    */
   public static final String TAG_PREFIX = CallLantaRenActivity.class.getName() + "_";
   public static final String TAG_BOX = TAG_PREFIX + "box";
   public static final String TAG_BOX_CREATE = TAG_PREFIX + "box_create";
   public static final String TAG_BOX_RECORD = TAG_PREFIX + "box_record";
   public static final String TAG_BOX_NOTICE = TAG_PREFIX + "box_notice";
   public static final String TAG_ROOM_GIFT = TAG_PREFIX + "room_gift";
   public static final String TAG_SEND_GIFT_NUM_INPUT = TAG_PREFIX + "send_gift_num_input";
   public static final String TAG_NOT_ENOUGH_MONEY = TAG_PREFIX + "not_enough_money";
   public static final String TAG_CONFIRM_HANGUP = TAG_PREFIX + "confirm_hangup";

   // 上麦计时
   public static final AtomicLong matchTimeMillis = new AtomicLong();

   /**
    * Filled by initBeforeView and written back by onSaveInstanceState, so a recreated activity
    * builds the same view model type.
    */
   public TUser user;
   public int fromType;
   public int userType;
   public boolean isCallOther;

   /**
    * The view fields are looked up in setWindowBackground, and the observers in
    * initViewModelObservers write to them.
    */
   public ImageView backgroundImage;
   public ImageView otherAvatar;

   public ImageView leftAvatar;
   public ImageView rightAvatar;
   public ImageView muteImage;
   public ImageView hangupImage;
   public ImageView speakerImage;
   public ImageView giftNewImage;

   public TextView otherIdText;
   public TextView linkStateText;
   public TextView linkTimeText;
   public TextView userNameText;
   public TextView focusInfoText;
   public TextView muteText;
   public TextView hangupText;
   public TextView speakerText;

   public LinearLayout gamesLayout;
   public LinearLayout chargeLayout;
   public ConstraintLayout giftLayout;
   public ImageButton sendGiftButton;
   public ImageButton backButton;
   public DiscountView discountView;
   public RoomGiftShow giftShow;
   public Banner<GameEntry, BannerImageAdapter<GameEntry>> gamesBanner;
   public CircleIndicator bannerIndicator;

   /**
    * Set by onFocusStatusLoaded and by onFollowSucceeded. While it is true, followUser only
    * updates the views and sends no follow request.
    */
   public boolean isFocused = false;

   /**
    * 通话页参数
    */
   public static Bundle createArguments(TUser user, int fromType, int userType, boolean isCallOther) {
      // Keys match the ones initBeforeView reads. In getViewModelClass, a fromType of 0 selects
      // the match view model and 1 selects the direct one, and fromType only matters when userType
      // is 0.
      Bundle arguments = new Bundle();
      arguments.putParcelable(ARG_USER, user);
      arguments.putInt(ARG_FROM_TYPE, fromType);
      arguments.putInt(ARG_USER_TYPE, userType);//区分0用户 1机器人
      arguments.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
      return arguments;
   }

   @Override
   public void initBeforeView(@Nullable Bundle savedInstanceState) {
      super.initBeforeView(savedInstanceState);
      // Saved state wins over the intent, because onSaveInstanceState writes the same keys. With
      // no saved state, the intent must carry extras, since the bundle is used without a null
      // check.
      Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
      user = bundle.getParcelable(ARG_USER);
      fromType = bundle.getInt(ARG_FROM_TYPE);
      userType = bundle.getInt(ARG_USER_TYPE);
      isCallOther = bundle.getBoolean(ARG_IS_CALL_OTHER);
   }

   @Override
   public void onSaveInstanceState(@NonNull Bundle outState) {
      super.onSaveInstanceState(outState);
      // Without these four values, a recreated activity would read default zeros and rebuild the
      // match view model whatever the call really was.
      outState.putParcelable(ARG_USER, user);
      outState.putInt(ARG_FROM_TYPE, fromType);
      outState.putInt(ARG_USER_TYPE, userType);
      outState.putBoolean(ARG_IS_CALL_OTHER, isCallOther);
   }

   @Override
   public void setWindowBackground(@Nullable Bundle savedInstanceState) {
      super.setWindowBackground(savedInstanceState);
      // Keeps the display from sleeping for as long as the call window is shown.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      backgroundImage = findViewById(R.id.iv_bg);
      otherAvatar = findViewById(R.id.iv_other_avatar);
      leftAvatar = findViewById(R.id.iv_avatar_left);
      rightAvatar = findViewById(R.id.iv_avatar_right);//关注
      muteImage = findViewById(R.id.iv_mute);
      hangupImage = findViewById(R.id.iv_hangup);
      speakerImage = findViewById(R.id.iv_speaker);
      backButton = findViewById(R.id.iv_back);//缩小到悬浮窗 返回按钮
      backButton.setOnClickListener(new VoiceBackClickListener(this));

      otherIdText = findViewById(R.id.tv_other_id);
      linkStateText = findViewById(R.id.tv_link_state);
      linkTimeText = findViewById(R.id.tv_link_time);
      userNameText = findViewById(R.id.tv_u_name);
      focusInfoText = findViewById(R.id.tv_focus_info);
      muteText = findViewById(R.id.tv_mute);
      hangupText = findViewById(R.id.tv_hangup);
      speakerText = findViewById(R.id.tv_speaker);

      gamesLayout = findViewById(R.id.ll_games);

      chargeLayout = findViewById(R.id.to_cz_ll);
      // 充值
      chargeLayout.setOnClickListener(new ClickThrottleListener() {
         @Override
         public void onThrottleClick(View v) {
            if (null != user) {
               ActivityNavigator.getInstance().openRecharge(CallLantaRenActivity.this, user.getUserId());
            }
         }
      });

      giftLayout = findViewById(R.id.cl_gift);
      sendGiftButton = findViewById(R.id.ibtn_send_gift);
      discountView = findViewById(R.id.dv_gift_discount);
      giftNewImage = findViewById(R.id.iv_gift_new);

      giftShow = findViewById(R.id.rgs_gift);
      gamesBanner = findViewById(R.id.bn_games);
      bannerIndicator = findViewById(R.id.circle_indicator);

      muteImage.setOnClickListener(new VoiceRightAvatarClickListener(this));

      hangupImage.setOnClickListener(new VoiceHangupClickListener(this));

      // The speaker toggle goes straight to the view model with no click throttle, unlike the
      // other buttons.
      speakerImage.setOnClickListener(this::onSpeakerClick);

      // 设置语音房Games
      ApiClient.getInstance().fetchConfig()
              .observeOn(AndroidSchedulers.mainThread())
              .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
              .subscribe(this::setupGamesBanner, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

      // 礼物显示
      // GiftClickListener throttles this button already, so the forwarder is handed on by its
      // onThrottleClick: a second throttle on the same view would drop every click.
      new GiftDiscountController(this,
              sendGiftButton,
              discountView,
              giftNewImage,
              new VoiceSendGiftClickListener(this)::onThrottleClick);

      // 点击头像关注
      rightAvatar.setOnClickListener(new ClickThrottleListener() {
         @Override
         public void onThrottleClick(View v) {
            if (null != user) {
               followUser(user.getUserId());
            }
         }
      });


      // 获取关注状态
      if (user != null) {
         // Only one user id is queried. The reply decides whether the follow avatar or the
         // followed label is shown.
         UserManager.getInstance().getFocusStatus(
                         ListOf.listOf(user.getUserId()))
                 .observeOn(AndroidSchedulers.mainThread())
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(this::onFocusStatusLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
      }

      // 公告
      ConfigBean configBean = ApiClient.getInstance().getCachedConfig();
      // Reads the config cached so far, not the fetchConfig result above, so the announcement is
      // set before that request finishes.
      ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
      chatAnnouncementView.setContent(configBean.getChatTips());
   }

   private void setupGamesBanner(ConfigBean configBean) {
      // The banner appears only when the config is present and getSmash() is exactly Boolean.TRUE.
      // A null config or a null flag hides it.
      boolean showBox = (configBean != null) && Boolean.TRUE.equals(configBean.getSmash());

      if (!showBox) {
         gamesBanner.setVisibility(View.GONE);
         return;
      }

      gamesBanner.setVisibility(View.VISIBLE);

      // Banner items come from GameEntry.createDefaultGames(), not from the fetched config. The
      // config only decides whether the banner is visible.
      gamesBanner.setAdapter(new BannerImageAdapter<GameEntry>(GameEntry.createDefaultGames()) {
         @Override
         public void onBindView(BannerImageHolder holder, GameEntry data, int position, int size) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().loadResourceImage(
                    CallLantaRenActivity.this,
                    data.getIconRes(),
                    holder.imageView,
                    null);
         }
      }, true)
              .addBannerLifecycleObserver(this)
              .setOrientation(Banner.HORIZONTAL)
              .setIndicator(bannerIndicator, false)
              .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
              .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
              .setIndicatorWidth(
                      DensityUtils.dpToPxApp(4.0F),
                      DensityUtils.dpToPxApp(4.0F));

      // Clicks are routed by position alone. The entry data itself is not used.
      gamesBanner.setOnBannerListener((data, position) -> onBannerClick(data, position));
   }

   private void onBannerClick(GameEntry data, int position) {
      // Positions follow the order of GameEntry.createDefaultGames(): index 0 opens the golden
      // eggs screen and index 1 the box dialog. Any other index does nothing, so reordering that
      // list changes which screen each banner item opens.
      switch (position) {
         case 0:
            // 打开金蛋
            ActivityNavigator.getInstance().openGoldenEggs(CallLantaRenActivity.this, false);
            break;
         case 1:
            // 打开语音房宝箱
            showBox();
            break;
         default:
            break;
      }
   }


   @Override
   public int getLayoutId() {
      return R.layout.app_activity_voice_chat;
   }

   @Override
   public int getStatusBarResId() {
      return R.id.vw_status;
   }

   /**
    * Picks the class from userType first, then fromType. For example, userType 0 with fromType 1
    * gives the direct view model, and userType 1 gives the robot model whatever fromType is. Any
    * other value throws an Error, which catch blocks written for Exception do not catch.
    */
   @Override
   public Class<T> getViewModelClass() {
      Class<T> vmc;
      switch (userType) {
         case 0:
            switch (fromType) {
               case 0:
                  vmc = (Class<T>) CallMatchLantaRenViewModel.class;
                  break;
               case 1:
                  vmc = (Class<T>) CallDirectLantaRenViewModel.class;
                  break;
               default:
                  throw new Error("Wrong from type: " + fromType);
            }
            break;
         case 1:
            vmc = (Class<T>) CallRobotDirectLantaRenViewModel.class;
            break;
         default:
            throw new Error("Wrong user type: " + userType);
      }
      return vmc;
   }

   /**
    * Mirrors the switch in getViewModelClass. Both must stay in step, because modelClass.cast
    * throws ClassCastException when the built instance is not of the requested class.
    */
   public static class ViewModelFactory implements ViewModelProvider.Factory {
      public final TUser user;
      public final int fromType;
      public final int userType;
      public final boolean isCallOther;

      public ViewModelFactory(TUser user, int fromType, int userType, boolean isCallOther) {
         this.user = user;
         this.fromType = fromType;
         this.userType = userType;
         this.isCallOther = isCallOther;
      }

      @NonNull
      @SuppressWarnings("unchecked")
      @Override
      public <TT extends ViewModel> TT create(@NonNull Class<TT> modelClass) {
         TT instance;
         switch (userType) {
            case 0:
               switch (fromType) {
                  case 0:
                     instance = modelClass.cast(new CallMatchLantaRenViewModel(user));
                     break;
                  case 1:
                     // Only the direct view model receives isCallOther. The match and robot models
                     // are built from the user alone.
                     instance = modelClass.cast(new CallDirectLantaRenViewModel(user, isCallOther));
                     break;
                  default:
                     throw new Error("Wrong from type: " + fromType);
               }
               break;
            case 1:
               instance = modelClass.cast(new CallRobotDirectLantaRenViewModel(user));
               break;
            default:
               throw new Error("Wrong user type: " + userType);
         }
         return instance;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Built from the fields set in initBeforeView. Before that method runs, userType and
      // fromType are 0 and the match model would be chosen.
      return new ViewModelFactory(user, fromType, userType, isCallOther);
   }

   @Override
   public void initViewModelObservers() {
      super.initViewModelObservers();
      CallLantaRenViewModel viewModel = getViewModel();

      // Set here and cleared in onCallEnded. While it is true, onStop may move the call into the
      // float window.
      isActive = true;
      // 通话结束
      viewModel.getFinished().observeForever(finishedObserver);

      // 背景
      viewModel.getBackground().observe(this, url -> {
         setBackground(url);
      });
      // 头像
      viewModel.getAvatar().observe(this, url -> {
         loadAvatars(url);
      });
      // 链接对象用户名
      viewModel.getOtherName().observe(this, otherName -> {
         setOtherName(otherName);
      });
      // 链接状态
      viewModel.getLinkStateVisible().observe(this, linkStateVisible -> {
         setLinkStateVisible(linkStateVisible);
      });
      viewModel.getLinkState().observe(this, linkState -> {
         setLinkStateText(linkState);
      });

      // 链接时间
      viewModel.getLinkTimeVisible().observe(this, showVisible -> {
         setLinkTimeVisible(showVisible);
      });
      viewModel.getLinkTime().observe(this, linkTime -> {
         showLinkTime(linkTime);
      });

      // mute 显示
      viewModel.getMuteVisible().observe(this, muteVisible -> {
         setMuteVisible(muteVisible);
      });
      // mute图标显示
      viewModel.getMuteEnabled().observe(this, muteEnable -> {
         setMuteIcon(muteEnable);
      });

      // hangup 显示
      viewModel.getHangupVisible().observe(this, hangupVisible -> {
         setHangupVisible(hangupVisible);
      });


      // 扬声器 显示
      viewModel.getSpeakerVisible().observe(this, speakerVisible -> {
         setSpeakerVisible(speakerVisible);
      });
      // 扬声器图标显示
      viewModel.getSpeakerEnabled().observe(this, speakerEnable -> {
         setSpeakerIcon(speakerEnable);
      });

      // The emitted value carries no data. Each emission only asks for the not-enough-money
      // dialog, which the tag guard shows at most once at a time.
      viewModel.getNotEnoughMoney().observe(this, unused -> {
         onBalanceInsufficient(unused);
      });

      // 游戏可见性
      viewModel.getGamesVisible().observe(this, visible -> {
         setGamesVisible(visible);
      });
      viewModel.getGiftVisible().observe(this, visible -> {
         setGiftLayoutVisible(visible);
      });

      // 礼物显示
      giftShow.bind(this, this, viewModel.getGifts());
   }

   /**
    * Used as the doFinally step after hangup, so the service is started again whether hangup
    * succeeds or fails.
    */
   public static void releaseCallService() {
      ServiceLocator
              .getInstance(Startable.class)
              .start();
   }


   @Override
   public void onRechargeRequested() {
      showSendGiftNumDialog();
   }

   @Override
   public void onEncapsulationRequested() {
      showNotice();
   }

   /**
    * Only refreshes when the box dialog is still attached. If it was closed, the new box shows the
    * next time it opens.
    */
   @Override
   public void onBoxCreated() {
      RoomBoxDialogFragment dialogFragment = (RoomBoxDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_BOX);
      if (dialogFragment != null) {
         dialogFragment.refreshAllBoxes();
      }
   }

   @Override
   public void onExplainRequested() {
      showNotice();
   }

   @Override
   public void onCreateBoxRequested() {
      showCreateBox();
   }


   public final void showCreateBox() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_BOX_CREATE;
      // A dialog with this tag still in the fragment manager blocks a second one.
      if (fm.findFragmentByTag(tag) == null) {
         TreasureBoxCreatedDialog.newInstance(true)
                 .show(getSupportFragmentManager(), tag);
      }
   }


   public final void showBox() {
      // 宝箱弹窗
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_BOX;
      if (fm.findFragmentByTag(tag) == null) {
         RoomBoxDialogFragment.newInstance(true)
                 .show(getSupportFragmentManager(), tag);
      }
   }

   /**
    * 逻辑说明
    */
   public final void showNotice() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_BOX_NOTICE;
      if (fm.findFragmentByTag(tag) == null) {
         TreasureBoxNoticeDialog
                 .newInstance()
                 .show(getSupportFragmentManager(), tag);
      }
   }

   /**
    * 中奖记录
    */
   public final void showRecord(RoomNotice notice) {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_BOX_RECORD;
      if (fm.findFragmentByTag(tag) == null) {
         TreasureBoxRecordDialog.newInstance(notice)
                 .show(getSupportFragmentManager(), tag);
      }
   }

   @Override
   public void onUserSelected(RoomNotice noticeEntity) {
      showRecord(noticeEntity);
   }


   public final void showGiftDialog() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_ROOM_GIFT;
      if (fm.findFragmentByTag(tag) == null) {
         // Always opens with null for the last two arguments. onGiftNumConfirmed later finds this
         // dialog by the same tag.
         RoomGiftDialog2.newInstance(4, null, null)
                 .show(getSupportFragmentManager(), tag);
      }
   }

   @Override
   public void onGiftSelected(UserAssetInfo userAssetInfo) {
   }

   @Override
   public void onInsufficientBalance() {
      // The insufficient-balance, sent and closed callbacks all end by clearing the shared
      // CallRequestManager listener.
      CallRequestManager.getInstance().setListener(null);
   }

   @Override
   public void onGiftSent() {
      CallRequestManager.getInstance().setListener(null);
   }

   @Override
   public void onGiftDialogClosed() {
      CallRequestManager.getInstance().setListener(null);
   }

   @Override
   public int[] getGiftTargetPosition(long userId) {
      // Returns no target position for any user id.
      return null;
   }


   @Override
   public void onGiftNumConfirmed(GiftNumInputDialog dialog, int num) {
      // The chosen number only reaches an open gift dialog. If that dialog is gone, the number is
      // dropped.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_ROOM_GIFT);
      if (fragment != null) {
         ((RoomGiftDialog2) fragment).updateQuantity(num);
      }
   }

   @Override
   public void onDialogConfirm(CommonDialogFragment dialog) {
      // Dispatches on the fragment tag the dialog was shown with, so the tag must be non-null.
      String tag = dialog.getTag();
      if (tag.equals(TAG_CONFIRM_HANGUP)) {
         // The Startable service is stopped before hangup starts, and releaseCallService starts it
         // again once hangup completes or fails. The hangup result itself is ignored through the
         // empty consumer.
         ServiceLocator
                 .getInstance(Startable.class)
                 .stop();

         ((CallLantaRenViewModel) getViewModel())
                 .hangup()
                 .observeOn(AndroidSchedulers.mainThread())
                 .doFinally(CallLantaRenActivity::releaseCallService)
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                 .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
      } else if (tag.equals(TAG_NOT_ENOUGH_MONEY) && getViewModel().isReleased()) {
         // 取消 after the coins ran out: the call is over, so the room closes.
         getViewModel().finish(false);
      }
   }

   @Override
   public void onDialogCancel(CommonDialogFragment dialog) {
      String tag = dialog.getTag();
      // The cancel button of the not-enough-money dialog opens recharge and uses user without a
      // null check. A released call is then finished too, as on confirm.
      if (tag.equals(TAG_NOT_ENOUGH_MONEY)) {
         // 跳转支付
         ActivityNavigator.getInstance().openRecharge(CallLantaRenActivity.this, user.getUserId());
         if (getViewModel().isReleased()) {
            getViewModel().finish(false);
         }
      }
   }

   public final void showHangupDialog() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_CONFIRM_HANGUP;
      if (fm.findFragmentByTag(tag) == null) {
         CommonDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge),
                         getString(R.string.app_call_room_dialog_hangup_content),
                         getString(R.string.app_call_room_dialog_hangup_confirm),
                         getString(R.string.app_call_room_dialog_hangup_cancel),
                         null)
                 .show(getSupportFragmentManager(), tag);
      }
   }

   private void setBackground(String imageUrl) {
      // The same background URL is passed through the loader's transform with the fixed arguments
      // 4 and 8.
      ImageLoader.getInstance()
              .loadTransformedImageSimple(
                      this,
                      imageUrl,
                      backgroundImage,
                      4, 8, null);
   }

   /**
    * One URL feeds both the large avatar and the small left avatar. The large avatar's drawable is
    * later read by the float window.
    */
   private void loadAvatars(String imageUrl) {
      // 大头像
      ImageLoader.getInstance()
              .loadThumbnail(
                      this,
                      imageUrl,
                      otherAvatar,
                      null);

      // 小头像
      ImageLoader.getInstance()
              .loadThumbnail(
                      this,
                      imageUrl,
                      leftAvatar,
                      null);
   }

   private void setOtherName(String otherName) {
      // The other party's name fills both the id text and the name text.
      otherIdText.setText(otherName);
      userNameText.setText(otherName);
   }

   private void setLinkStateVisible(Boolean visible) {
      // The visibility setters unbox a Boolean, so a null value from the LiveData would throw
      // instead of hiding the view.
      linkStateText.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   private void setLinkStateText(String linkState) {
      linkStateText.setText(linkState);
   }

   private void setLinkTimeVisible(Boolean visible) {
      linkTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   /**
    * Converts milliseconds into whole minutes and leftover seconds. For example, 125000 ms is 125
    * s, which gives min 2 and sec 5. Minutes are not wrapped at an hour, so 3725000 ms shows 62
    * minutes and 5 seconds.
    */
   private void showLinkTime(Long linkTime) {
      int min = 0;
      int sec = 0;
      if (linkTime != null) {
         // Shares the elapsed time through the static counter the float window reads, so the
         // window shows the same time. A null time resets it to 0.
         matchTimeMillis.set(linkTime);
         min = (int) ((linkTime / 1000) / 60);
         sec = (int) (linkTime / 1000) - 60 * min;
      } else {
         matchTimeMillis.set(0);
         min = 0;
         sec = 0;
      }
      linkTimeText.setText(StringFormatter.format(getString(R.string.app_match_time), min, sec));
   }


   private void setMuteVisible(Boolean visible) {
      if (visible) {
         muteImage.setVisibility(View.VISIBLE);
         muteText.setVisibility(View.VISIBLE);
      } else {
         muteImage.setVisibility(View.GONE);
         muteText.setVisibility(View.GONE);
      }
   }

   /**
    * A true value shows the mute2 icon and false the plain mute icon. The speaker icon below
    * follows the same rule.
    */
   private void setMuteIcon(Boolean enable) {
      ImageLoader.getInstance()
              .loadResourceImage(
                      this,
                      enable ? R.mipmap.app_voice_chat_mute2 : R.mipmap.app_voice_chat_mute,
                      muteImage,
                      null);
   }

   private void setHangupVisible(Boolean visible) {
      if (visible) {
         hangupImage.setVisibility(View.VISIBLE);
         hangupText.setVisibility(View.VISIBLE);
      } else {
         hangupImage.setVisibility(View.GONE);
         hangupText.setVisibility(View.GONE);
      }
   }

   private void setSpeakerVisible(Boolean visible) {
      if (visible) {
         speakerImage.setVisibility(View.VISIBLE);
         speakerText.setVisibility(View.VISIBLE);
      } else {
         speakerImage.setVisibility(View.GONE);
         speakerText.setVisibility(View.GONE);
      }
   }

   private void setSpeakerIcon(Boolean enable) {
      ImageLoader.getInstance()
              .loadResourceImage(
                      this,
                      enable ? R.mipmap.app_voice_chat_on_speakerphone2 : R.mipmap.app_voice_chat_on_speakerphone,
                      speakerImage,
                      null);
   }

   /**
    * The Void argument is ignored. Each emission shows the same dialog.
    */
   private void onBalanceInsufficient(Void v) {
      showNotEnoughMoneyDialog();
   }

   private void setGamesVisible(Boolean visible) {
      if (visible) {
         gamesLayout.setVisibility(View.VISIBLE);
      } else {
         gamesLayout.setVisibility(View.GONE);
      }
   }

   private void setGiftLayoutVisible(Boolean visible) {
      if (visible) {
         giftLayout.setVisibility(View.VISIBLE);
      } else {
         giftLayout.setVisibility(View.GONE);
      }
   }

   public final void showNotEnoughMoneyDialog() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_NOT_ENOUGH_MONEY;
      if (fm.findFragmentByTag(tag) == null) {
         CommonDialogFragment.newInstance(true, getString(R.string.app_room_please_recharge),
                         getString(R.string.app_call_room_dialog_not_enough_money),
                         getString(R.string.app_call_room_dialog_not_enough_money_confirm),
                         null,
                         null)
                 .show(getSupportFragmentManager(), tag);
      }
   }

   public final void showSendGiftNumDialog() {
      FragmentManager fm = getSupportFragmentManager();
      String tag = TAG_SEND_GIFT_NUM_INPUT;
      if (fm.findFragmentByTag(tag) == null) {
         GiftNumInputDialog.newInstance()
                 .show(getSupportFragmentManager(), tag);
      }

   }

   /**
    * False until initViewModelObservers runs and again after onCallEnded, so onStop never creates
    * a float window for a finished call.
    */
   public boolean isActive = false;
   /** Heard while the room is stopped behind its float window too, so the call's end closes both. */
   private final Observer<Boolean> finishedObserver = this::onCallEnded;

   /**
    * Pairs with observeForever in initViewModelObservers.
    */
   @Override
   public void onBeforeDestroy() {
      super.onBeforeDestroy();
      getViewModel().getFinished().removeObserver(finishedObserver);
   }

   /**
    * The emitted value is ignored, so any value on the finished stream ends the screen. The float
    * window under the empty tag is dismissed first, so it does not stay on screen after the call.
    */
   private void onCallEnded(Boolean isActiveCall) {
      isActive = false;
      // The float window the call was minimized to shows ALL_TIME: it ends with the call.
      FloatWindowManager.dismiss("", true);
      finish();
   }

   /**
    * Null means the user did not minimize on purpose. minimizeToFloat sets it to TRUE so that
    * onStop does not try a second move. onResume and the HOME branch of onKeyDown reset it to
    * null.
    */
   public Boolean backPressedFlag = null;

   @Override
   public void onStop() {
      // For example, if the user leaves while the call is active, the flag is null and overlays
      // are allowed, so the call moves to the float window. After the back key the flag is TRUE,
      // and this step is skipped because the window was already requested.
      if (isActive && backPressedFlag == null && canDrawOverlays()) {
         moveToFloatOnStop();
      }
      super.onStop();
   }

   //监听 返回键
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only the first back event is handled. Without overlay permission it is only logged. The
      // method returns false for every key, and onBackPressed below only logs too, so back never
      // closes this screen here.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         if (canDrawOverlays()) {
            minimizeToFloat();
         } else {
            Log.d("", "onKeyDown: 没权限 集成父类");
         }
      }
      /*消除了HOME键的影响*/
      if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
         backPressedFlag = null;
      }

      return false;
   }

   @Override
   public void onBackPressed() {
      Log.d("onKeyDown", "");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Marks the window secure, which keeps the call screen out of screenshots and screen
      // recordings.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
   }

   public final void minimizeToFloat() {
      // 最小化到悬浮窗
      backPressedFlag = Boolean.TRUE;
      // requestOverlayPermission runs from the float window's onCreated once the view has been
      // built successfully.
      moveToFloatWindow("", this::requestOverlayPermission);

   }

   private void requestOverlayPermission() {
      ActivityNavigator.getInstance().requestOverlayPermission(this);
   }

   public final void moveToFloatOnStop() {
      // Gives showFloatWindow the follow-up action removeFloatWindows, which shows the empty-tag
      // window if it is not showing yet.
      moveToFloatWindow("", CallLantaRenActivity::removeFloatWindows);
   }


   public static void removeFloatWindows() {
      if (!FloatWindowManager.isShow("")) {
         FloatWindowManager.show("");
      }
   }

   //缩小到悬浮窗口 并且之后执行onFloatShownAction
   public final void moveToFloatWindow(String tag, Runnable onFloatShownAction) {
      // Does nothing when a window with this tag is already up, so repeated calls neither stack
      // windows nor move the task again.
      if (FloatWindowManager.isShow(tag)) {
         return;
      }
      // The window is requested before the task goes to the back, so it is already created when
      // the activity leaves the screen.
      showFloatWindow(onFloatShownAction, tag);
      if (isTaskRoot()) {
         moveTaskToBack(true);
      } else {
         moveTaskToBack(false);
      }
   }

   @Override
   public void onResume() {
      // Coming back to the screen clears the minimize flag and hides the float window, so the call
      // is never shown twice.
      backPressedFlag = null;

      if (FloatWindowManager.isShow("")) {
         FloatWindowManager.hide("");
      }
      if (FloatWindowManager.isShow("")) {
         FloatWindowManager.hide("");
      }
      super.onResume();
   }

   @Override
   public void onRestart() {
      super.onRestart();

      if (FloatWindowManager.isShow("")) {
         FloatWindowManager.hide("");
      }
      if (FloatWindowManager.isShow("")) {
         FloatWindowManager.hide("");
      }
   }


   /**
    * Below API 23 there is no runtime overlay check, so the result stays true.
    */
   public final boolean canDrawOverlays() {
      // 判断当前sdk版本 ≥ 23 ，因为权限申请只有在sdk版本 ≥ 23 时有用
      boolean result = true;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         result = Settings.canDrawOverlays(this.getApplicationContext());

      }
      return result;
   }

   private void onGiftSendClick(View v) {
      showGiftDialog();
   }

   private void onHangupClick(View v) {
      showHangupDialog();
   }

   private void onRightAvatarClick(View v) {
      ((CallLantaRenViewModel) getViewModel()).toggleMute();
   }

   private void onSpeakerClick(View v) {
      ((CallLantaRenViewModel) getViewModel()).toggleSpeaker();
   }

   private void onBackClick(View v) {
      minimizeToFloat();
   }

   /**
    * Created in onCreated of the float callbacks. onShow runs it, onHide stops it, and dismiss
    * stops it and drops it.
    */
   public FloatWindowState floatWindow = null;


   public final void showFloatWindow(Runnable onFloatShownAction, String tag) {
      FloatWindowManager.with(this)
              //初始化悬浮控件信息
              .setLayout(R.layout.app_fragment_float_window)
              .setShowPattern(ShowPattern.ALL_TIME)
              //滑动贴边模式  左右滑动
              .setSidePattern(SidePattern.RESULT_HORIZONTAL)

              .setTag(tag)
              //可拖动
              .setDragEnable(true)
              .setAutoExpand(false)
              .setLocation(10, 200)
              //靠右
              .setGravity(Gravity.END)
              .setMatchParent(false, false)
              .setAnimator(new DefaultAnimator())
              .setFilter(CallLantaRenActivity.class)
              .registerCallbacks(new FloatCallbacks() {

                 @Override
                 public void onDrag(View view, MotionEvent event) {
                    Log.d("move", event.getAction() + "");
                 }

                 @Override
                 public void onTouch(View view, MotionEvent event) {
                    // Only an ACTION_UP that handleTouch does not count as a drag is a tap. The
                    // tap brings up the app's launch intent and then reopens this screen from the
                    // top activity with fromType 1 and userType 0, which getViewModelClass maps to
                    // the direct view model.
                    if (!handleTouch(event)) {
                       if (event.getAction() == MotionEvent.ACTION_UP) {
                          Log.i("", event.getAction() + "");
                          PackageManager packageManager = CallLantaRenActivity.this.getPackageManager();
                          //获取app的启动Intent

                          Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(CallLantaRenActivity.this.getPackageName());
                          //判空
                          if (launchIntentForPackage != null) {
                             //拉起应用
                             CallLantaRenActivity.this.startActivity(launchIntentForPackage);
                          }
                          //打开当前页面
                          ActivityNavigator.getInstance().openCallLantaRen(
                                  com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                                  user,
                                  1,
                                  0, isCallOther);

                       }
                    }
                 }

                 @Override
                 public void onDragEnd(View view) {
                    Log.d("move", "移动窗口结束~");
                 }

                 @Override
                 public void onHide(View view) {
                    if (floatWindow != null) {
                       floatWindow.stop();
                    }
                 }

                 @Override
                 public void dismiss() {
                    if (floatWindow != null) {
                       floatWindow.stop();
                       floatWindow = null;
                    }

                    // Dismisses by the same tag the window was created with, and only when it is
                    // still shown.
                    if (FloatWindowManager.isShow(tag)) {
                       FloatWindowManager.dismiss(tag, true);
                    }
                 }

                 @Override
                 public void onShow(View view) {
                    if (floatWindow != null) {
                       floatWindow.run();
                    }
                 }

                 @Override
                 public void onCreated(boolean isSuccess, String msg, View view) {//加载完成的结果
                    if (isSuccess) {
                       Bitmap drawableBitmap = null;
                       // The avatar drawable must be a BitmapDrawable, otherwise the cast fails. A
                       // missing drawable passes a null bitmap to the window state.
                       Drawable background = otherAvatar.getDrawable();
                       if (background != null) {
                          drawableBitmap = ((BitmapDrawable) background).getBitmap();
                       }
                       // Gets the same static counter that showLinkTime writes, so the float
                       // window's time follows the call.
                       floatWindow = new FloatWindowState(view, drawableBitmap, matchTimeMillis, "");
                       if (null != onFloatShownAction) {
                          onFloatShownAction.run();
                       }
                    }
                 }
              }).show();
   }

   public final void followUser(long userId) {
      // An already-followed user only gets the followed label, with no network call. Otherwise a
      // follow request is sent with 0 as the second argument, and onFollowSucceeded updates the
      // views when it returns.
      if (isFocused) {
         focusInfoText.setText(R.string.app_mine_focus_successful);
         rightAvatar.setVisibility(View.GONE);
         focusInfoText.setVisibility(View.VISIBLE);
      } else {
         UserManager
                 .getInstance()
                 .follow(userId, 0)
                 .observeOn(AndroidSchedulers.mainThread())
                 .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(this::onFollowSucceeded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
      }
   }

   /**
    * Touch bookkeeping for handleTouch, reset on every ACTION_DOWN.
    */
   public float touchDownX = 0;
   public float touchDownY = 0;
   public float touchMoveX = 0;
   public float touchMoveY = 0;
   public long touchDownTime = 0;

   //移动了屏幕的返回true
   public final boolean handleTouch(MotionEvent event) {
      // Returns true only on ACTION_UP, and only when the gesture counts as a drag. Down and move
      // events always return false.
      boolean isMove = false;
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            touchDownX = event.getX();
            touchDownY = event.getY();
            touchMoveX = 0;
            touchMoveY = 0;
            touchDownTime = System.currentTimeMillis();
            break;
         case MotionEvent.ACTION_MOVE:
            // Adds the absolute step of each move event, so the total is the path length and not
            // the final offset. For example, dragging 15 px right and then 15 px back gives 30.
            touchMoveX += Math.abs(event.getX() - touchDownX);
            touchMoveY += Math.abs(event.getY() - touchDownY);
            touchDownX = event.getX();
            touchDownY = event.getY();
            break;
         case MotionEvent.ACTION_UP:
            // A drag needs both more than 200 ms since the down event and more than 20 px of
            // movement on either axis. A 150 ms swipe of 50 px still counts as a tap.
            if (System.currentTimeMillis() - touchDownTime > 200 && (touchMoveX > 20 || touchMoveY > 20)) {
               isMove = true;
            }
            break;
      }
      return isMove;
   }

   private void onFollowSucceeded(Boolean b) {
      isFocused = true;
      focusInfoText.setText(R.string.app_mine_focus_successful);
      rightAvatar.setVisibility(View.GONE);
      focusInfoText.setVisibility(View.VISIBLE);
   }

   private void onFocusStatusLoaded(IsFocusBean isFocusBean) {
      // Starts from not followed. A null or empty list keeps it that way and shows the follow
      // avatar.
      isFocused = false;
      if (isFocusBean.getFocuses() != null && isFocusBean.getFocuses().size() > 0) {
         java.util.List<IsFocusBean.FocusBean> focuses = isFocusBean.getFocuses();
         for (IsFocusBean.FocusBean focus : focuses) {
            // Null entries are skipped, and any one entry with isFocus true is enough.
            if (focus != null && focus.getIsFocus()) {
               isFocused = true;
               break;
            }
         }
      }
      if (isFocused) {
         focusInfoText.setText(R.string.app_mine_focus_successful);
         focusInfoText.setVisibility(View.VISIBLE);
         rightAvatar.setVisibility(View.GONE);
      } else {
         focusInfoText.setVisibility(View.GONE);
         rightAvatar.setVisibility(View.VISIBLE);
      }
   }

    // Static entry points of the throttled click classes (one per button).

    public static void handleBackClick(CallLantaRenActivity<?> activity, View view) {
        // Let code outside the activity reach the private click handlers, passing the activity
        // explicitly.
        activity.onBackClick(view);
    }

    public static void handleHangupClick(CallLantaRenActivity<?> activity, View view) {
        activity.onHangupClick(view);
    }

    public static void handleRightAvatarClick(CallLantaRenActivity<?> activity, View view) {
        activity.onRightAvatarClick(view);
    }

    public static void handleSendGiftClick(CallLantaRenActivity<?> activity, View view) {
        activity.onGiftSendClick(view);
    }
   // Listener methods under the names the dialogs' interfaces give them.

   @Override
   public void onExplainRequested2() {
      // A second name for the explain callback, with the same result as onExplainRequested.
      showNotice();
   }

   @Override
   public void onInsufficientCoins() {
      // Both coin callbacks end in the same dialog, which is shown at most once through its tag.
      showNotEnoughMoneyDialog();
   }

   @Override
   public void onInsufficientCoins2() {
      showNotEnoughMoneyDialog();
   }
}
