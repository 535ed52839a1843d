/*
 * Builds the signed-in user's profile page (ID, online icon, avatar, level icons, follow counts,
 * money, VIP tag, visitor dot) and sends taps on its rows to other screens through
 * ActivityNavigator. The first onResume runs initViews, which finds the views, wires click
 * listeners, fills them from cached UserManager and ApiClient values and registers on two event
 * buses that onDestroy unregisters. Each onResume then runs observeData, may show the header tip
 * dialog and sets the red dot. Online state comes from loadUserInfo; an offline answer starts
 * checkOnlineStatus, which reloads once with recheckingOnline set. lastRefreshTime, set after
 * every load, limits automatic reloads to one per 30 seconds.
 */
package app.mine.click;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;
import com.evdarex.sliao.util.ServiceChatHelper;
import com.evdarex.sliao.util.LevelIconHelper;

import app.notice.ConfigManager;
import app.notice.ApiRepository;
import app.notice.ApiClient;
import app.notice.UserManager;

import app.navigation.ActivityNavigator;

import app.model.LevelInfo;
import app.task.HeaderTipInfo;
import app.chat.ChatManager;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.ui2.LoadingDialogManager;
import app.ui2.ToastManager;
import permission.PermissionItem;
import permission.PermissionRequester;
import online.OnlineApi;
import text.StringFormatter;
import video.VideoModule;
import app.gesture.GestureCallback;
import gesture.GestureListenerAdapter;
import header.HeaderTip;
import app.events.NewVisitorNumEvent;
import event.VipChangedEvent;
import event.SelfUserInfoEvent;
import app.base.BaseFragment;

import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment implements ClickThrottleListener {

	/**
	 * Set by onResume so initViews runs only once for this instance.
	 */
	public boolean initialized = false;
	/**
	 * Receives single and double taps detected on the scroll view; may be null, and the gesture
	 * handlers check it at tap time, so a later setCallback still takes effect.
	 */
	public GestureCallback callback;
	public FrameLayout userInfoLayout;
	public LinearLayout shareAppLayout;
	public LinearLayout incomeLayout;
	public TextView idText;
	public LinearLayout knapsackLayout;
	public LinearLayout rechargeLayout;
	public LinearLayout taskLayout;
	public LinearLayout gradeLayout;
	public LinearLayout authenticationLayout;
	public ConstraintLayout vipLayout;
	public ImageView vipTagImage;
	public TextView vipTagText;
	public LinearLayout inviteLayout;
	public LinearLayout settingLayout;
	public LinearLayout visitorLayout;
	public View visitorPotView;
	public ImageView avatarImage;
	public TextView nicknameText;
	public ImageView wealthLevelImage;
	public ImageView charmLevelImage;
	public TextView fansNumText;
	public TextView focusNumText;
	public TextView fansNumValueText;
	public TextView focusNumValueText;
	public TextView fansMoneyText;
	public TextView blockButtonText;
	public LinearLayout matchRecordLayout;
	public LinearLayout customerLayout;
	public LinearLayout giftExchangeLayout;
	public ConstraintLayout onlineCustomerLayout;
	public View redDot;
	public ImageView redPacketImage;
	public ImageView onlineStatusImage;
	public LinearLayout weatherLayout;
	public LinearLayout guardLayout;

	public boolean hasPendingRefresh = false;

	/**
	 * Wall-clock millis when the last online-state load finished, successful or not; 0 means none
	 * has finished yet, which refreshIfStale treats as stale.
	 */
	public long lastRefreshTime = 0;

	/**
	 * True only between refreshUserInfo starting a reload and finishRefresh ending it, so an
	 * offline answer from that reload does not start another check.
	 */
	private boolean recheckingOnline = false;

	/**
	 * The callback is stored before the fragment is attached; passing null just makes taps do
	 * nothing.
	 */
	public static MineFragment newInstance(GestureCallback callback) {
		MineFragment fragment = new MineFragment();
		fragment.setCallback(callback);
		return fragment;
	}

	public void setCallback(GestureCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getLayoutId() {
		return R.layout.app_fragment_mine;
	}

	@Override
	public View getStatusBarView() {
		return findView(R.id.vw_status);
	}

	/**
	 * A null userId means the signed-in user; with no signed-in user nothing is requested.
	 * shouldFinishRefresh controls both showing the loading dialog here and hiding it in
	 * finishRefresh, so the two stay paired.
	 */
	public final void loadUserInfo(Long userId, boolean shouldFinishRefresh) {
		if (userId == null) {
			TUser selfUser = UserManager.getInstance().getSelfUser();
			if (selfUser == null) {
				return;
			}
			userId = selfUser.getUserId();
		}
		if (shouldFinishRefresh) {
			LoadingDialogManager.getInstance().show();
		}
		idText.setText("ID:" + userId);
		// userId is reassigned above, so the lambdas need this effectively final copy.
		Long finalUserId = userId;
		// doFinally runs after the result or the error has been delivered, so updateOnlineStatus
		// still sees recheckingOnline as it was and finishRefresh clears it afterwards; the
		// subscription is disposed by the fragment's lifecycle scope.
		OnlineApi.fetchOnlineState(Collections.singletonList(userId)).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> finishRefresh(shouldFinishRefresh)).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(stateBean -> updateOnlineStatus(finalUserId, stateBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	
	/**
	 * Runs on success and on error, so lastRefreshTime moves forward even when the request fails.
	 */
	private void finishRefresh(boolean isFinish) throws Exception {
		lastRefreshTime = System.currentTimeMillis();
		recheckingOnline = false;
		if (isFinish) {
			LoadingDialogManager.getInstance().hide();
		}
	}

	/**
	 * Only the entry whose user ID equals the requested one changes the icon, compared by value
	 * through Long.equals; if no entry matches, the icon keeps its previous image.
	 */
	private void updateOnlineStatus(Long finalUserId, StateBean stateBean) throws Exception {
		for (StateBean.OnlineBean onlineBean : stateBean.getOnlines()) {
			if (finalUserId.equals(onlineBean.getUserId())) {
				if (onlineBean.getOnline()) {
					onlineStatusImage.setImageResource(R.mipmap.app_ic_online);
				} else {
					onlineStatusImage.setImageResource(R.mipmap.app_ic_offline);
					// Only an offline result for the requested user triggers checkOnlineStatus,
					// and not for a load that checkOnlineStatus itself started. That path ends in
					// loadUserInfo(null, true), which shows the loading dialog again.
					if (!recheckingOnline) {
						checkOnlineStatus();
					}
				}
			}
		}
	}

	/**
	 * Fetches the level info and writes its amount into fansMoneyText on the main thread; errors
	 * go to the shared TransferCallback.
	 */
	public final void showMoneyInfo() {
		UserManager.getInstance().getLevelInfo().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(this::showMoney, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	private void showMoney(LevelInfo levelInfo) throws Exception {
		// Amounts above 100000 are shown in units of 10000 with two decimals and a "w" suffix,
		// e.g. 123456 becomes 12.3456, shown as "12.35w"; exactly 100000 or less is shown as the
		// plain number.
		SpannableBuilder.of(fansMoneyText).append(levelInfo.getAmount() > 100000 ? StringFormatter.format("%.2fw", levelInfo.getAmount() * 1.0 / 10000) : String.valueOf(levelInfo.getAmount())).setSize(14, true).build();
	}
    /**
     * 检测在线状态
     */
    public final void checkOnlineStatus() {
        // The user-info result itself is ignored; the request is only used to trigger
        // refreshUserInfo in doFinally, which runs after success and after failure. Also reached
        // by tapping the online status icon.
        ApiRepository.getInstance()
			.requestUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshUserInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

	/**
	 * The flag must be set before loadUserInfo so that an offline answer from this reload is not
	 * passed back to checkOnlineStatus; finishRefresh clears it when the reload ends.
	 */
	private void refreshUserInfo() throws Exception {
		recheckingOnline = true;
		loadUserInfo(null, true);
	}


	
	/**
	 * Called once, from the first onResume. It must run before observeData and the red-dot update,
	 * which use fields assigned here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public final void initViews() {
		setImmersive(true);
		Context context = requireContext();
		// The anonymous GestureCallback reads the callback field on every tap instead of capturing
		// it, so it forwards to whatever setCallback last stored.
		GestureDetector detector = new GestureDetector(context, new GestureListenerAdapter(new GestureCallback() {
			@Override
			public void onSingleTap() {
				if (callback != null) {
					callback.onSingleTap();
				}
			}

			@Override
			public void onDoubleTap() {
				if (callback != null) {
					callback.onDoubleTap();
				}
			}
		}));
		// Every touch on the scroll view is fed to the gesture detector, and its return value is
		// used as the touch listener's result.
		findView(R.id.ssl_scroll).setOnTouchListener((v, event) -> detector.onTouchEvent(event));
		userInfoLayout = findView(R.id.fl_user_info);
		shareAppLayout = findView(R.id.ll_share_app);
		incomeLayout = findView(R.id.ll_my_income);

		idText = findView(R.id.tv_1);
		knapsackLayout = findView(R.id.ll_my_knapsack);
		rechargeLayout = findView(R.id.ll_my_recharge);
		taskLayout = findView(R.id.ll_my_task);
		gradeLayout = findView(R.id.ll_my_grade);
		authenticationLayout = findView(R.id.ll_authentication);
		weatherLayout = findView(R.id.ll_weather);
		vipLayout = findView(R.id.cl_vip);
		vipTagImage = findView(R.id.iv_vip_tag);
		vipTagText = findView(R.id.tv_vip_tag);
		inviteLayout = findView(R.id.ll_my_invite);
		settingLayout = findView(R.id.ll_setting);
		visitorLayout = findView(R.id.ll_visitor);
		// This row has its own throttled listener instead of this, so it is not handled in
		// onThrottleClick. It opens the visitor list, then marks visitors read, scoped to
		// ON_DESTROY of requireActivity().
		visitorLayout.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onThrottleClick(View v) {
				ActivityNavigator.getInstance().openMyVisitorList(requireActivity());
				ApiClient.getInstance().readVisitors().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY))).subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
			}
		});
		visitorPotView = findView(R.id.vw_visitor_pot);
		avatarImage = findView(R.id.iv_avatar);
		nicknameText = findView(R.id.tv_nickname);
		onlineStatusImage = findView(R.id.tv_online_status);
		wealthLevelImage = findView(R.id.iv_wealth_level);
		charmLevelImage = findView(R.id.iv_charmc_level);
		fansNumText = findView(R.id.tv_fans_num);
		focusNumText = findView(R.id.tv_focus_num);
		fansNumValueText = findView(R.id.tv_fans_num_1);
		focusNumValueText = findView(R.id.tv_focus_num_1);
		fansMoneyText = findView(R.id.tv_fans_num_money);
		blockButtonText = findView(R.id.tv_block_btn);
		matchRecordLayout = findView(R.id.ll_match_record);
		customerLayout = findView(R.id.ll_customer);
		giftExchangeLayout = findView(R.id.ll_my_gift_exchange);
		guardLayout = findView(R.id.ll_my_guard);
		redPacketImage = findView(R.id.tv_task_red_packet);
		onlineCustomerLayout = findView(R.id.cl_online_customer);
		redDot = findView(R.id.vw_red_dot);
		// Each of these views goes through onClick, then ClickThrottleHelper, then
		// onThrottleClick, which picks the action by view id.
		userInfoLayout.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		fansNumText.setOnClickListener(this);
		focusNumText.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		knapsackLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		authenticationLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		matchRecordLayout.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		giftExchangeLayout.setOnClickListener(this);
		onlineCustomerLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		guardLayout.setOnClickListener(this);
		wealthLevelImage.setOnClickListener(this);
		charmLevelImage.setOnClickListener(this);
		shareAppLayout.setOnClickListener(this);
		onlineStatusImage.setOnClickListener(this);
		// Fills the visitor dot, profile and VIP tag from cached values so the page is populated
		// before any event or stream update arrives.
		updateVisitorPot(ApiClient.getInstance().getNewVisitorNum());
		updateUserInfo(UserManager.getInstance().getSelfUser());
		updateVipTag(UserManager.getInstance().getVipInfo());
		// Registration lets the @Subscribe handlers below receive UserManager bus events;
		// onDestroy unregisters it.
		UserManager.getInstance().getEventBus().register(this);

		TUser currentUser = UserManager.getInstance().getSelfUser();
		// Same visibility rule as updateUserInfo, repeated here so the recharge entry is hidden
		// when there is no signed-in user.
		if (currentUser != null && currentUser.getGender() == 0 && currentUser.getIsRealPerson()) {
			findView(R.id.ll_recharge).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.ll_recharge).setVisibility(View.GONE);
		}
		// Tapping this entry opens the greet setting screen through openRecharge.
		findView(R.id.ll_recharge).setOnClickListener(this::openRecharge);

		// Tapping this row starts the camera and storage permission check in
		// requestCameraPermission.
		findView(R.id.ll_my).setOnClickListener(this::requestCameraPermission);
		ApiClient.getInstance().getEventBus().register(this);
		showMoneyInfo();
	}

	private void openRecharge(View view) {
		ActivityNavigator.getInstance().openGreetSetting(getActivity());
	}

	/**
	 * Unregisters from both buses that initViews registered on.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		UserManager.getInstance().getEventBus().unregister(this);
		ApiClient.getInstance().getEventBus().unregister(this);
	}

	@SuppressLint("SetTextI18n")
	public final void observeData() {
		UserManager.getInstance().observeSelfUser().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(selfUser -> refreshIfStale(selfUser), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
		// Subscribed only to keep the stream active; its values are discarded.
		UserManager.getInstance().observeUserUpdates().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
		UserManager.getInstance().observeFocusInfo().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(focusInfoBean -> updateFollowCounts(focusInfoBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
		ApiClient.getInstance().observeTaskRedPacketHidden().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(hidden -> setRedPacketVisible(hidden), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	/**
	 * A true value hides the red packet icon, false shows it.
	 */
	private void setRedPacketVisible(Boolean hidden) throws Exception {
		redPacketImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reloads the online state without the loading dialog only when nothing has loaded yet or the
	 * last load finished more than 30000 ms ago. Example: last load at 10000, now 35000 gives
	 * 25000, so it is skipped; at 40001 the difference is 30001 and it reloads.
	 */
	private void refreshIfStale(TUser selfUser) throws Exception {
		if (lastRefreshTime == 0 || System.currentTimeMillis() - lastRefreshTime > 30_000) {
            loadUserInfo(selfUser.getUserId(), false);
        }
    }

	private void updateFollowCounts(FocusInfoBean focusInfoBean) throws Exception {
		// The labels are filled from string templates, the plain value views just below from the
		// raw counts.
		fansNumText.setText(StringFormatter.format(getString(R.string.app_fans_follow_fans_value), focusInfoBean.getFansNum()));
		focusNumText.setText(StringFormatter.format(getString(R.string.app_fans_follow_follow_value), focusInfoBean.getFocusNum()));
		fansNumValueText.setText(focusInfoBean.getFansNum() + "");
		focusNumValueText.setText(focusInfoBean.getFocusNum() + "");
	}

	@Override
	public void onResume() {
		// initViews runs only on the first call, so views, click listeners and bus subscriptions
		// are set up once. Everything after super.onResume() runs on every call.
		if (!initialized) {
			initialized = true;
			initViews();
		}
		super.onResume();
		observeData();
		// A non-null tip is copied into a HeaderTip and the dialog shows again on each resume for
		// as long as getHeaderTip keeps returning it.
		HeaderTipInfo tip = ApiClient.getInstance().getHeaderTip();
		if (tip != null) {
			HeaderTip headerTip = new HeaderTip();
			headerTip.setTitle(tip.getTitle());
			headerTip.setContent(tip.getContent());
			showHeaderEditTip(headerTip);
		}
		redDot.setVisibility(ApiClient.getInstance().isRedDotHidden() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Confirming the dialog opens the edit-information screen.
	 */
	public final void showHeaderEditTip(HeaderTip headerTip) {
		HeaderEditTipDialog dlg = new HeaderEditTipDialog(requireActivity(), headerTip);
		dlg.setOnConfirmListener(() -> openHeaderEdit());
		dlg.show();
	}

	private void openHeaderEdit() {
		ActivityNavigator.getInstance().openEditInformation(requireActivity());
	}

	/**
	 * Counts of 0 or below hide the dot; any positive count shows it.
	 */
	public final void updateVisitorPot(int num) {
		visitorPotView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null user leaves every view as it was.
	 */
	public final void updateUserInfo(TUser user) {
		if (user == null) {
			return;
		}
		if (user.getGender() == 0 && user.getIsRealPerson()) {
			findView(R.id.ll_recharge).setVisibility(View.VISIBLE);
		} else {
			findView(R.id.ll_recharge).setVisibility(View.GONE);
		}
		// Gender 0 shows the invite row instead of the VIP card and share row; the task row is
		// re-anchored under whichever of the two rows is visible (ll_my_invite or cl_vip) so it
		// follows the shown one.
		if (user.getGender() == 0) {
			vipLayout.setVisibility(View.GONE);
			inviteLayout.setVisibility(View.VISIBLE);
			shareAppLayout.setVisibility(View.GONE);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) taskLayout.getLayoutParams();
			params.topToBottom = R.id.ll_my_invite;
			taskLayout.setLayoutParams(params);
		} else {
			vipLayout.setVisibility(View.VISIBLE);
			inviteLayout.setVisibility(View.GONE);
			shareAppLayout.setVisibility(View.VISIBLE);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) taskLayout.getLayoutParams();
			params.topToBottom = R.id.cl_vip;
			taskLayout.setLayoutParams(params);
		}
		TextView yqzqTextView = findView(R.id.yqzq);
		// Each call starts a new welfare config request on the io scheduler with results on the
		// main thread, scoped to the activity's lifecycle; errors are dropped through ignoreError.
		ApiRepository.getInstance().getWelfareConfig().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity()))).subscribe(stringObjectHashMap -> updateWelfareCenter(yqzqTextView, stringObjectHashMap), e -> ignoreError(e));

		// Avatar, nickname and both level icons are set from the user on every call, after the
		// welfare request has been started.
		ImageLoader.getInstance().loadThumbnail(requireContext(), user.getPortrait(), avatarImage, null);
		nicknameText.setText(user.getNickName());
		ImageLoader.getInstance().loadResourceImage(requireContext(), LevelIconHelper.getInstance().getLevelIcon(user.getLevel()), wealthLevelImage, null);
		ImageLoader.getInstance().loadResourceImage(requireContext(), LevelIconHelper.getInstance().getCharmIcon(user.getCharmLvl()), charmLevelImage, null);
	}

	/**
	 * Error consumer for the welfare config request; it discards the error.
	 */
	public static void ignoreError(Throwable e) throws Exception {
	}

	/**
	 * A null map or a missing "switch" key leaves the views unchanged. The value is read through
	 * toString and Boolean.parseBoolean, so only the text "true", in any case, counts as on;
	 * anything else counts as off.
	 */
	private void updateWelfareCenter(TextView yqzqTextView, HashMap stringObjectHashMap) throws Exception {
		if (stringObjectHashMap == null) {
			return;
		}
		Object switchObj = stringObjectHashMap.get("switch");
		if (switchObj == null) {
			return;
		}
		try {
			boolean switchFlag = Boolean.parseBoolean(switchObj.toString());
			if (!switchFlag) {
				// When off, the share and income rows are hidden, the yqzq label is replaced, and
				// the invite row's listener is swapped for one that only shows a message, so
				// tapping it no longer opens the share screen.
				shareAppLayout.setVisibility(View.GONE);
				incomeLayout.setVisibility(View.GONE);
				yqzqTextView.setText("福利中心");
				inviteLayout.setOnClickListener(new ClickThrottleListener() {
					@Override
					public void onThrottleClick(final View v) {
						ServiceLocator.getInstance(TransferCallback.class).onSuccess("尚未开放~");
					}
				});
			} else {
				// When on, only the income row is made visible; views changed by an earlier off
				// answer are not restored here.
				incomeLayout.setVisibility(View.VISIBLE);
			}
		} catch (final Exception ignored) {
		}
	}

	/**
	 * 更新vip tag
	 */
	public final void updateVipTag(InfoBean vipInfo) {
		TUser selfUser = UserManager.getInstance().getSelfUser();
		if (selfUser == null) {
			return;
		}
		if (selfUser.getGender() == 0) {
			return;
		}
		if (vipInfo == null || vipInfo.getVip() == 0 || vipInfo.getExpireTime() <= ConfigManager.getInstance().getServerTime()) {
			ImageLoader.getInstance().loadResourceImage(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagImage, null);
			vipTagText.setTextColor(0xFFF8E9B3);
			vipTagText.setText(R.string.app_mine_vip_tag_no_vip);
		} else {
			if (vipInfo.getExpireTime() - ConfigManager.getInstance().getServerTime() <= 7 * 24 * 3600 * 1000) {
				ImageLoader.getInstance().loadResourceImage(requireActivity(), R.mipmap.app_mine_vip_tag_bg_00, vipTagImage, null);
				vipTagText.setTextColor(0xFFBE7B36);
				vipTagText.setText(R.string.app_mine_vip_tag_will_expire);
			} else {
				ImageLoader.getInstance().loadResourceImage(requireActivity(), R.mipmap.app_mine_vip_tag_bg_01, vipTagImage, null);
				vipTagText.setTextColor(0xFFF8E9B3);
				vipTagText.setText(R.string.app_mine_vip_tag_discount);
			}
		}
	}

	@Override
	public int getThrottleInterval() {
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	/**
	 * Every registered click lands here and is handed to ClickThrottleHelper with this fragment as
	 * the listener; the real actions are in onThrottleClick.
	 */
	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed do nothing. Fans opens the list with 2,
	 * follows with 1; the level screen gets 0 from the wealth icon and weather row and 1 from the
	 * grade row and charm icon.
	 */
	@Override
	@SuppressLint("CheckResult")
	public void onThrottleClick(View v) {
		if (v.getId() == R.id.fl_user_info) {
			TUser selfUser = UserManager.getInstance().getSelfUser();
			if (selfUser == null) {
				return;
			}
			ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), selfUser.getUserId());
		} else if (v.getId() == R.id.tv_fans_num) {
			ActivityNavigator.getInstance().openFansFollow(getActivity(), 2);
		} else if (v.getId() == R.id.tv_focus_num) {
			ActivityNavigator.getInstance().openFansFollow(getActivity(), 1);
		} else if (v.getId() == R.id.ll_match_record) {
			TUser selfUser = UserManager.getInstance().getSelfUser();
			if (selfUser == null) {
				return;
			}
			ActivityNavigator.getInstance().openMatchRecord(getActivity(), selfUser.getGender());
		} else if (v.getId() == R.id.ll_my_income) {
			TUser user = UserManager.getInstance().getSelfUser();
			// A user who is not a real person or not certified gets the coin exchange screen; a
			// null user, or one who is both, gets the income screen.
			if (user != null && (!user.getIsRealPerson() || !user.getIsCertified())) {
				ActivityNavigator.getInstance().openCoinExchange(getActivity());
			} else {
				ActivityNavigator.getInstance().openMyIncome(getActivity());
			}

		} else if (v.getId() == R.id.ll_my_knapsack) {
			ActivityNavigator.getInstance().openMyBackpack(getActivity());
		} else if (v.getId() == R.id.ll_my_task) {
			ActivityNavigator.getInstance().openUserTask(requireActivity());
		} else if (v.getId() == R.id.ll_my_grade) {
			ActivityNavigator.getInstance().openMyLevel(getActivity(), 1);
		} else if (v.getId() == R.id.ll_authentication) {
			// The PHONE permission request is disposed when the fragment is destroyed; its result
			// goes to handleAuthResult and errors are only printed.
			ServiceLocator.getInstance(PermissionRequester.class).requestPermissions(new PermissionItem("PHONE", false, false))
			.observeOn(AndroidSchedulers.mainThread())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
					.subscribe(aBoolean -> handleAuthResult(aBoolean), Throwable::printStackTrace);
		} else if (v.getId() == R.id.ll_customer) {
			ActivityNavigator.getInstance().openWeb(requireActivity(), ConfigManager.getInstance().getHelpConfig().getData().getHelpUrl(), getString(R.string.app_mine_customer));
		} else if (v.getId() == R.id.ll_setting) {
			ActivityNavigator.getInstance().openSettings(getActivity());
		} else if (v.getId() == R.id.cl_vip) {
			ActivityNavigator.getInstance().openMyVip(requireActivity());
		} else if (v.getId() == R.id.ll_my_invite) {
			ActivityNavigator.getInstance().openUserShare(requireActivity());
		} else if (v.getId() == R.id.ll_my_gift_exchange) {
			showExchangeGiftDialog();
		} else if (v.getId() == R.id.cl_online_customer) {
			ServiceChatHelper.getInstance().openService(requireActivity(), null);
		} else if (v.getId() == R.id.ll_my_recharge) {
			ActivityNavigator.getInstance().openRecharge(requireActivity(), null);
		} else if (v.getId() == R.id.iv_wealth_level || v.getId() == R.id.ll_weather) {
			ActivityNavigator.getInstance().openMyLevel(getActivity(), 0);
		} else if (v.getId() == R.id.iv_charmc_level) {
			ActivityNavigator.getInstance().openMyLevel(getActivity(), 1);
		} else if (v.getId() == R.id.ll_share_app) {
			ActivityNavigator.getInstance().openUserShare(requireActivity());
		} else if (v.getId() == R.id.ll_my_guard) {
			ActivityNavigator.getInstance().openGuardian(requireActivity());
		}else if (v.getId() == R.id.tv_online_status) {
			checkOnlineStatus();
		}
	}

	/**
	 * For type 0, a gender-0 user gets a progress message instead of the result dialog; every
	 * other case shows the result. Cancelling does nothing.
	 */
	public final void showExchangeGiftDialog() {
		ExchangeCardGiftBagDialog dialog = new ExchangeCardGiftBagDialog(requireActivity());
		dialog.setListener(new ExchangeCardGiftBagDialog.ExchangeListener() {
			@Override
			public void onExchange(int type, String name) {
				TUser selfUser = UserManager.getInstance().getSelfUser();
				if (type == 0 && selfUser != null && selfUser.getGender() == 0) {
					ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_task_female_new_user);
				} else {
					showExchangeResult(type, name);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * 显示兑换结果对话框
	 */
	public final void showExchangeResult(int type, String giftName) {
		ExchangeCardGiftBagSuccessDialog successDialog = new ExchangeCardGiftBagSuccessDialog(requireActivity(), getString(type == 0 ? R.string.app_exchange_novice : R.string.app_exchange_welfare), giftName);
		successDialog.show();
	}

	/**
	 * On grant, third-party chat setup runs before the real-name authentication screen opens; on
	 * denial a toast asks for the permission.
	 */
	private void handleAuthResult(Boolean aBoolean) throws Exception {
		if (aBoolean) {
			ChatManager.getInstance().initThirdParty();
			ActivityNavigator.getInstance().openMyRealAuthentication(requireActivity());
		} else {
			ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
		}
	}


	/**
	 * EventBus delivers these handlers on the main thread, so they can touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
		updateUserInfo(event.getUser());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipChanged(VipChangedEvent event) {
		updateVipTag(event.getVipInfo());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewVisitorNumChanged(NewVisitorNumEvent event) {
		updateVisitorPot(event.getNum());
	}

	/**
	 * 请求相机权限
	 */
	private void requestCameraPermission(View v) {
		VideoModule videoModule = ServiceLocator.getInstance(VideoModule.class);
		if (!videoModule.isInitialized()) {
			ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_video_module_not_init);
			return;
		}
		ServiceLocator.getInstance(PermissionRequester.class).checkPermissions("CAMERA", "STORAGE").observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(this::openCamera, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	private void openCamera(Boolean aBoolean) throws Exception {
		if (aBoolean) {
			ActivityNavigator.getInstance().openBeautyChatShortcut(getActivity());
		}
	}
}
