/*
 * Keeps a live list of the app's created activities by registering process-wide lifecycle
 * callbacks, and offers one opener per app screen. Each opener builds an explicit Intent, fills
 * its extras from the target screen's own argument builder, and passes it to ActivityStarter as a
 * plain, for-result or launcher-based start. The list is appended in onActivityCreated and trimmed
 * in onActivityDestroyed. Before a chat or call screen is added, any older screen of the same
 * group and every screen created after it are finished, so a new chat or call screen replaces the
 * previous one. A user's home page opens only after an asynchronous ban-state request, and the
 * many later methods are alternate names that forward to an opener with fixed or dropped
 * arguments.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.beauty.activities.FUChatActivity;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;
import com.evdarex.sliao.ui.call.view.CallLantaRenActivity;
import com.evdarex.sliao.ui.call.view.VideoMatchActivity;
import com.evdarex.sliao.ui.call.view.VoiceMatchActivity;
import com.evdarex.sliao.ui.common.CommonModifyActivity;
import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;
import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.home.rankList.RankListActivity;
import com.evdarex.sliao.ui.home.rankList.RankListRulerActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.GreetConversationsActivity;
import com.evdarex.sliao.ui.message.MessageHelpActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.family.CreateFamilyActivity;
import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;
import com.evdarex.sliao.ui.message.family.FamilyMemberListActivity;
import com.evdarex.sliao.ui.message.family.FamilyRankListActivity;
import com.evdarex.sliao.ui.message.family.FamilySearchActivity;
import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;
import com.evdarex.sliao.ui.message.family.FamilySettingActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.evdarex.sliao.ui.message.square.SquareChatActivity;
import com.evdarex.sliao.ui.message.square.SquareUserListActivity;
import com.evdarex.sliao.ui.mine.AboutUsActivity;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.AuthenticationActivity;
import com.evdarex.sliao.ui.mine.BagDetailActivity;
import com.evdarex.sliao.ui.mine.BindCodeActivity;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.ui.mine.CancellationActivity;
import com.evdarex.sliao.ui.mine.CoinDetailActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeActivity;
import com.evdarex.sliao.ui.mine.CoinExchangeDetailActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.FansFollowActivity;
import com.evdarex.sliao.ui.mine.FeedbackActivity;
import com.evdarex.sliao.ui.mine.GreetSettingActivity;
import com.evdarex.sliao.ui.mine.GuardianActivity;
import com.evdarex.sliao.ui.mine.MatchRecordActivity;
import com.evdarex.sliao.ui.mine.ModifyCommonActivity;
import com.evdarex.sliao.ui.mine.ModifyPwdActivity;
import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;
import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyBackpackActivity;
import com.evdarex.sliao.ui.mine.MyBindCodeListActivity;
import com.evdarex.sliao.ui.mine.MyBlockListActivity;
import com.evdarex.sliao.ui.mine.MyIncomeActivity;
import com.evdarex.sliao.ui.mine.MyLevelActivity;
import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyRealRGAuthenticationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.evdarex.sliao.ui.mine.NewMessageSettingsActivity;
import com.evdarex.sliao.ui.mine.NotificationSettingsActivity;
import com.evdarex.sliao.ui.mine.RechargeActivity;
import com.evdarex.sliao.ui.mine.RechargeSettingActivity;
import com.evdarex.sliao.ui.mine.SetPwdActivity;
import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.mine.UserShareActivity;
import com.evdarex.sliao.ui.mine.UserUploadVideoActivity;
import com.evdarex.sliao.ui.mine.ViolationUserListActivity;
import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;
import com.evdarex.sliao.ui.mine.VoiceSubmitActivity;
import com.evdarex.sliao.ui.mine.WechatSettingActivity;
import com.evdarex.sliao.ui.mine.WxBuyDetailActivity;
import com.evdarex.sliao.ui.mine.YouthModeActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;
import com.evdarex.sliao.ui.user.ReportActivity;
import com.evdarex.sliao.ui.user.UserAlbumEditActivity;
import com.evdarex.sliao.ui.user.UserBaseInformationActivity;
import com.evdarex.sliao.ui.user.UserDynamicActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.UserMedalWallActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import app.notice.ApiClient;
import app.call.listener.CallMatchActivity;
import app.im.callbacks.ActivityCallback;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ActivityStarter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import media.MediaItem;
import screen.UserScreenFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.uber.autodispose.AutoDispose;

/**
 * Usable both as a holder through getInstance and as the ActivityCallback whose onActivity
 * restarts the app; most openers read no field and depend only on their arguments and
 * ActivityStarter.
 */
public final class ActivityNavigator implements ActivityCallback {

    /**
     * Filled lazily by getInstance. Constructing another ActivityNavigator directly registers a
     * second set of lifecycle callbacks that fill that object's own list, not this one's.
     */
    public static ActivityNavigator instance;

    /**
     * Activities in creation order: index 0 is the oldest still-tracked screen and the last index
     * the newest. Only the lifecycle callbacks below and finishActivities change it, so screens
     * created before the constructor ran never appear here.
     */
    public final List<Activity> activities = new LinkedList<>();
    /**
     * Chat group: Class.isInstance is used for matching, so a subclass of any of these three also
     * counts as a chat screen and is closed by the next chat screen.
     */
    public final Class<?>[] chatActivities = {SquareChatActivity.class, FamilyChatActivity.class, PrivateChatActivity.class};
    /**
     * Call group, handled the same way as the chat group but independently of it: a new call
     * screen closes only an older call screen and what lies above it, never a chat screen below
     * it.
     */
    public final Class<?>[] callActivities = {CallLantaRenActivity.class, CallVideoRoomActivity.class};

    /**
     * Registration goes to the Application returned by Utils.getApp(), so tracking covers every
     * activity of the process created after this point, not only those started through this class.
     */
    public ActivityNavigator() {
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A new chat or call screen closes the older one of its kind and every screen above it
                if (isInstanceOfAny(chatActivities, activity)) {
                    // The trim runs before the new activity is added, so the new screen cannot
                    // close itself. Example: list [Main, PrivateChat, UserHome] and a SquareChat
                    // is created: index 1 matches, UserHome and PrivateChat are finished and
                    // removed, then SquareChat is appended, giving [Main, SquareChat].
                    finishActivities(chatActivities);
                } else if (isInstanceOfAny(callActivities, activity)) {
                    // Same trim for the call group; a screen belonging to neither group skips both
                    // branches and is only appended.
                    finishActivities(callActivities);
                }
                // Appended last, so the list order stays the creation order that finishActivities
                // relies on when it treats every later index as lying above the match.
                activities.add(activity);
            }

            // Only creation and destruction change the list; start, resume, pause, stop and state
            // saving are not tracked, so the list says nothing about which screen is visible.
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A screen already removed by finishActivities reaches this callback later when
                // its finish completes; List.remove(Object) then finds nothing and returns false,
                // leaving the list unchanged.
                activities.remove(activity);
            }
        });
    }

    /**
     * Returns true on the first class that accepts obj. An empty array gives false, and a null obj
     * gives false because Class.isInstance(null) is false for every class.
     */
    public final boolean isInstanceOfAny(Class<?>[] clazz, Object obj) {
        for (Class<?> c : clazz) {
            if (c.isInstance(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the oldest tracked screen matching any class in clazz and closes it together with
     * every screen created after it; when nothing matches, the list and all screens are left as
     * they are.
     */
    public final void finishActivities(Class<?>[] clazz) {
        // size is captured once before the loop; the loop ends with break right after the inner
        // removal, so the shrunken list is never read with the old size.
        for (int i = 0, size = activities.size(); i < size; ++i) {
            if (isInstanceOfAny(clazz, activities.get(i))) {
                // Walking from the tail down to i means each remove(j) drops the current last
                // element, so the lower indexes still to be visited keep their positions. Example:
                // size 4, match at i = 2: j = 3 is removed, then j = 2, leaving indexes 0 and 1.
                for (int j = size - 1; j >= i; --j) {
                    Activity activity = activities.get(j);
                    // A screen already closing is not finished a second time, but it is still
                    // removed from the list below so the list no longer counts it.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    activities.remove(j);
                }
                // Only the oldest match is handled; any younger match is above it and was already
                // closed by the inner loop, so scanning further is unnecessary.
                break;
            }
        }
    }

    /**
     * The first call constructs the object and thereby registers the lifecycle callbacks; later
     * calls return the same object. Screens created before that first call are not in the list.
     */
    public static ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    @Override
    public void restartApp(Activity activity) {
        // Starting from activity gives the splash screen the calling screen's context; the flags
        // below decide that it becomes the root of a fresh task.
        final Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the target task before the
        // splash screen starts, so each old screen leaves the list through onActivityDestroyed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Opens the beauty chat screen without extras; startBeautyChat and openBeautyChatShortcut
     * forward here unchanged.
     */
    public void openBeautyChat(Activity activity) {
        final Intent intent = new Intent(activity, FUChatActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void startBeautyChat(Activity activity) {
        openBeautyChat(activity);
    }

    /**
     * Forwards with eggId 0, so every call of openGoldenEggs, toGame or toLiveRoom passes 0 as the
     * egg id.
     */
    public void openGoldenEggs(Activity activity, boolean isWin) {
        openGoldenEggRoom(activity, isWin, 0);
    }

    /**
     * isWin and eggId reach the screen only through RoomGoldenEggActivity.newArguments; this
     * method adds nothing else to the Intent.
     */
    public void openGoldenEggRoom(Activity activity, boolean isWin, int eggId) {
        final Intent intent = new Intent(activity, RoomGoldenEggActivity.class);
        intent.putExtras(RoomGoldenEggActivity.newArguments(isWin, eggId));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Started for a result: the chosen filter comes back in the caller's onActivityResult under
     * requestCode, so the caller must use a code it can recognise there.
     */
    public void openUserScreen(Activity activity, int requestCode, UserScreenFilter userScreenFilter) {
        final Intent intent = new Intent(activity, RoomUserScreenActivity.class);
        intent.putExtras(RoomUserScreenActivity.createBundle(userScreenFilter));
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    /**
     * FamilyChatActivity is in the chat group, so once the new screen is created any older chat
     * screen and every screen above it are finished.
     */
    public void openFamilyChat(Activity activity, long familyId, String name) {
        final Intent intent = new Intent(activity, FamilyChatActivity.class);
        intent.putExtras(FamilyChatActivity.createArguments(familyId, name));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * SquareChatActivity is also in the chat group; opening a square chat closes an open private
     * or family chat and everything stacked above it.
     */
    public void openSquareChat(Activity activity, String squareId) {
        final Intent intent = new Intent(activity, SquareChatActivity.class);
        intent.putExtras(SquareChatActivity.createArguments(squareId));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The result arrives in the caller's onActivityResult under requestCode. users is placed in
     * the extras through SquareUserListActivity.createArguments.
     */
    public void openSquareUserList(Activity activity, int requestCode, ArrayList<TUser> users) {
        final Intent intent = new Intent(activity, SquareUserListActivity.class);
        intent.putExtras(SquareUserListActivity.createArguments(users));
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    public void openFamilySearch(Activity activity) {
        final Intent intent = new Intent(activity, FamilySearchActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Like openSquareUserList, but the family id goes with the user list into the arguments;
     * toSelectFamilySendGiftUsers forwards here.
     */
    public void openFamilySendGiftUserList(Activity activity, int requestCode, long familyId, ArrayList<TUser> users) {
        final Intent intent = new Intent(activity, FamilySendGiftUserListActivity.class);
        intent.putExtras(FamilySendGiftUserListActivity.createArguments(familyId, users));
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    public void openCancellation(Activity activity) {
        final Intent intent = new Intent(activity, CancellationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openNotificationSettings(Activity activity) {
        final Intent intent = new Intent(activity, NotificationSettingsActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMessageHelp(Activity activity) {
        final Intent intent = new Intent(activity, MessageHelpActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMessageInteraction(Activity activity) {
        final Intent intent = new Intent(activity, MessageInteractionActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMessageNotice(Activity activity) {
        final Intent intent = new Intent(activity, MessageNoticeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openAboutUs(Activity activity) {
        final Intent intent = new Intent(activity, AboutUsActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Implicit ACTION_VIEW Intent: the system picks the app that handles the URI's scheme. url
     * must not be null, since Uri.parse throws on null.
     */
    public void openUrl(Activity activity, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Passes a null title; toWeb and openPlainLink arrive here.
     */
    public void openWebPage(Activity activity, String url) {
        openWeb(activity, url, null);
    }

    /**
     * url and title reach WebActivity only through its createArguments; toWebPage forwards here
     * unchanged.
     */
    public void openWeb(Activity activity, String url, String title) {
        final Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtras(WebActivity.createArguments(url, title));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openAccountSettings(Activity activity) {
        final Intent intent = new Intent(activity, AccountSettingsActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyRealAuthentication(Activity activity) {
        final Intent intent = new Intent(activity, MyRealAuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyRealRGAuthentication(Activity activity) {
        final Intent intent = new Intent(activity, MyRealRGAuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyVip(Activity activity) {
        final Intent intent = new Intent(activity, MyVipActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * from is boxed and may be null; it is passed to RechargeActivity.createArguments as given.
     */
    public void openRecharge(Activity activity, Long from) {
        // No null check is done here; toRecharge(Activity), toMall, toPay and toRechargeAmount all
        // pass null, while toRecharge(Activity, long) passes a boxed number.
        final Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtras(RechargeActivity.createArguments(from));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openNewMessageSettings(Activity activity) {
        final Intent intent = new Intent(activity, NewMessageSettingsActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openAuthentication(Activity activity) {
        final Intent intent = new Intent(activity, AuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Opens the same screen as the one-argument overload, but with the extras from
     * createChargeArgs; toRealName forwards here.
     */
    public void openAuthentication(Activity activity, boolean verifyFlag) {
        final Intent intent = new Intent(activity, AuthenticationActivity.class);
        intent.putExtras(AuthenticationActivity.createChargeArgs(verifyFlag));
        // A debug log entry carrying the flag value; it does not change the Intent.
        Log.d("\u8df3\u8f6c", "\u8df3\u8f6c\u8d4b\u503c" + verifyFlag);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyAuthentication(Activity activity) {
        final Intent intent = new Intent(activity, MyAuthenticationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyBindCodeList(Activity activity) {
        final Intent intent = new Intent(activity, MyBindCodeListActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Opens ModifyCommonActivity, a different screen from the CommonModifyActivity opened by
     * openCommonModify, though both take type, hint and value; toEditText forwards here.
     */
    public void openModifyCommon(Activity activity, int type, String hint, String val) {
        final Intent intent = new Intent(activity, ModifyCommonActivity.class);
        intent.putExtras(ModifyCommonActivity.createArguments(type, hint, val));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * type selects the page inside FansFollowActivity; toFriends passes 0.
     */
    public void openFansFollow(Activity activity, int type) {
        final Intent intent = new Intent(activity, FansFollowActivity.class);
        intent.putExtras(FansFollowActivity.createArguments(type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * requestCode is boxed so a single method can serve both a plain start and a start for a
     * result. Example: requestCode 5 gives startForResult with 5, while null gives a plain start
     * with no result.
     */
    public void openCommonModify(Activity activity, int type, Integer requestCode, String hint, String val) {
        final Intent intent = new Intent(activity, CommonModifyActivity.class);
        intent.putExtras(CommonModifyActivity.createArguments(type, hint, val));
        // The null test must come before the else branch, because passing a null Integer where an
        // int is expected would throw NullPointerException on auto-unboxing.
        if (requestCode == null) {
            ActivityStarter.getInstance().start(activity, intent);
        } else {
            ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
        }
    }

    public void openForgetPassword(Activity activity) {
        final Intent intent = new Intent(activity, LoginForgetPasswordActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openBindCode(Activity activity) {
        final Intent intent = new Intent(activity, BindCodeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyVisitorList(Activity activity) {
        final Intent intent = new Intent(activity, MyVisitorListActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openCreateFamily(Activity activity) {
        final Intent intent = new Intent(activity, CreateFamilyActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openEditInformation(Activity activity) {
        final Intent intent = new Intent(activity, EditInformationActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openUserShare(Activity activity) {
        final Intent intent = new Intent(activity, UserShareActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openUserTask(Activity activity) {
        final Intent intent = new Intent(activity, UserTaskActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFeedback(Activity activity) {
        final Intent intent = new Intent(activity, FeedbackActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openModifyPassword(Activity activity) {
        final Intent intent = new Intent(activity, ModifyPwdActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openSetPassword(Activity activity) {
        final Intent intent = new Intent(activity, SetPwdActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openModifySign(Activity activity) {
        final Intent intent = new Intent(activity, ModifyUserSignActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyBackpack(Activity activity) {
        final Intent intent = new Intent(activity, MyBackpackActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openGreetConversations(Activity activity) {
        final Intent intent = new Intent(activity, GreetConversationsActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openGreetSetting(Activity activity) {
        final Intent intent = new Intent(activity, GreetSettingActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * PrivateChatActivity is in the chat group, so a new private chat closes the previous chat
     * screen and all screens above it. openChat, startChat and toPrivateChat all end here.
     */
    public void openPrivateChat(Activity activity, long userId, boolean isIncrChatNum) {
        final Intent intent = new Intent(activity, PrivateChatActivity.class);
        intent.putExtras(PrivateChatActivity.newArguments(userId, isIncrChatNum));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openSettings(Activity activity) {
        final Intent intent = new Intent(activity, SettingActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyIncome(Activity activity) {
        final Intent intent = new Intent(activity, MyIncomeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Passes 1 with the diamond title string; openCoinDetailLiaobi opens the same screen with 2
     * and the other title, so only these two arguments differ.
     */
    public void openDiamondCoinDetail(Activity activity) {
        final Intent intent = new Intent(activity, CoinDetailActivity.class);
        intent.putExtras(CoinDetailActivity.createArguments(
                1,
                Utils.getApp().getString(R.string.app_coin_detail_title_diamond)));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Same screen as openDiamondCoinDetail, with 2 and the liaobi title string as its arguments.
     */
    public void openCoinDetailLiaobi(Activity activity) {
        final Intent intent = new Intent(activity, CoinDetailActivity.class);
        intent.putExtras(CoinDetailActivity.createArguments(
                2,
                Utils.getApp().getString(R.string.app_coin_detail_title_liaobi)));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openCoinExchange(Activity activity) {
        final Intent intent = new Intent(activity, CoinExchangeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The Disposable returned by subscribe is not kept in either branch, so the lint check for an
     * unused result is suppressed.
     */
    @SuppressLint("CheckResult")
    public void openUserAutoDispose(Activity activity, long userId) {
        // Only a LifecycleOwner offers a lifecycle to bind the subscription to; an activity that
        // is not one takes the else branch.
        if (activity instanceof LifecycleOwner) {
            // AutoDispose disposes the subscription at ON_DESTROY, so a response arriving after
            // the screen is destroyed neither opens a screen nor reports a failure.
            ApiClient.getInstance()
                    .getBanState(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(banStateBean -> openUserHomeAutoDispose(activity, userId, banStateBean),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            // With no lifecycle to bind to, this subscription ends only when the request completes
            // or fails, and it calls openUserHome instead of openUserHomeAutoDispose.
            ApiClient.getInstance()
                    .getBanState(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(banStateBean -> openUserHome(activity, userId, banStateBean),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Only users[0] is read, because the request in openUserAutoDispose asks for one user. It is
     * declared to throw Exception, which the RxJava 2 Consumer lambda that calls it allows.
     */
    public static void openUserHomeAutoDispose(Activity activity, long userId, BanStateBean banStateBean) throws Exception {
        if (!banStateBean.getUsers()[0].getBanned()) {
            final Intent intent = new Intent(activity, UserHomeActivity.class);
            intent.putExtras(UserHomeActivity.createArguments(userId));
            ActivityStarter.getInstance().start(activity, intent);
        } else {
            // A banned user opens no screen; the message resource goes to
            // TransferCallback.onProgress instead.
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_message_user_is_ban);
        }
    }

    /**
     * The same body as openUserHomeAutoDispose; it is reached from the branch that is not bound to
     * a lifecycle.
     */
    public static void openUserHome(Activity activity, long userId, BanStateBean banStateBean) throws Exception {
        if (!banStateBean.getUsers()[0].getBanned()) {
            final Intent intent = new Intent(activity, UserHomeActivity.class);
            intent.putExtras(UserHomeActivity.createArguments(userId));
            ActivityStarter.getInstance().start(activity, intent);
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_message_user_is_ban);
        }
    }

    /**
     * type is passed through RankListActivity.newArguments unchanged; openRankListRuler takes the
     * same type for the rules screen.
     */
    public void openRankList(Activity activity, int type) {
        final Intent intent = new Intent(activity, RankListActivity.class);
        intent.putExtras(RankListActivity.newArguments(type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openRankListRuler(Activity activity, int type) {
        final Intent intent = new Intent(activity, RankListRulerActivity.class);
        intent.putExtras(RankListRulerActivity.newArguments(type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The plain variant: canComment reaches the screen through buildArguments, and any result the
     * screen sets is not collected.
     */
    public void openDynamicDetail(Activity activity, long momentId, boolean canComment) {
        final Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtras(DynamicDetailActivity.buildArguments(momentId, canComment));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The result is delivered to launcher's registered callback instead of onActivityResult, so
     * the caller must register launcher before it starts this screen.
     */
    public void openDynamicDetailForResult(Activity activity, ActivityResultLauncher<Intent> launcher, long momentId, boolean canComment) {
        final Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtras(DynamicDetailActivity.buildArguments(momentId, canComment));
        ActivityStarter.getInstance().startWithLauncher(activity, launcher, intent);
    }

    /**
     * Started for a result under requestCode; the arguments come from buildResultArguments, not
     * from a plain builder.
     */
    public void openDynamicRecordVoice(Activity activity, int requestCode, String topicId) {
        final Intent intent = new Intent(activity, DynamicRecordVoiceActivity.class);
        intent.putExtras(DynamicRecordVoiceActivity.buildResultArguments(topicId));
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    /**
     * Passes a null type; toComplaint forwards here.
     */
    public void openReport(Activity activity, long userId) {
        openReportWithType(activity, userId, null);
    }

    /**
     * type is boxed so that openReport can pass null; it is handed to
     * ReportActivity.createArguments as given.
     */
    public void openReportWithType(Activity activity, long userId, Integer type) {
        final Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtras(ReportActivity.createArguments(userId, type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFamilyApplyList(Activity activity, long id) {
        final Intent intent = new Intent(activity, FamilyApplyListActivity.class);
        intent.putExtras(FamilyApplyListActivity.createArguments(id));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFamilyDetail(Activity activity, long id) {
        final Intent intent = new Intent(activity, FamilyDetailActivity.class);
        intent.putExtras(FamilyDetailActivity.createArguments(id));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFamilyMemberList(Activity activity, long id, boolean isManage, boolean isOwner) {
        final Intent intent = new Intent(activity, FamilyMemberListActivity.class);
        intent.putExtras(FamilyMemberListActivity.createArguments(id, isManage, isOwner));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFamilyRankList(Activity activity, long id) {
        final Intent intent = new Intent(activity, FamilyRankListActivity.class);
        intent.putExtras(FamilyRankListActivity.createArguments(id));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openFamilySettings(Activity activity, long id) {
        final Intent intent = new Intent(activity, FamilySettingActivity.class);
        intent.putExtras(FamilySettingActivity.createArguments(id));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMatchRecord(Activity activity, int type) {
        final Intent intent = new Intent(activity, MatchRecordActivity.class);
        intent.putExtras(MatchRecordActivity.createArguments(type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openCoinExchangeDetail(Activity activity) {
        final Intent intent = new Intent(activity, CoinExchangeDetailActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The media item reaches the player only through createArguments; nothing else is added to the
     * Intent.
     */
    public void openVideoPlayer(Activity activity, MediaItem item) {
        final Intent intent = new Intent(activity, VideoPlayerDetailedActivity.class);
        intent.putExtras(VideoPlayerDetailedActivity.createArguments(item));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openVoiceSubmit(Activity activity, String topicId, long duration, int requestCode) {
        final Intent intent = new Intent(activity, VoiceSubmitActivity.class);
        // duration is multiplied by 1000 before it goes into the arguments, so 15 becomes 15000.
        intent.putExtras(VoiceSubmitActivity.buildArguments(topicId, ((long) duration) * 1000));
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    public void openLoginCode(Activity activity, String phone) {
        final Intent intent = new Intent(activity, LoginCodeActivity.class);
        intent.putExtras(LoginCodeActivity.createArguments(phone));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * CLEAR_TASK with NEW_TASK makes the login screen the only screen of its task; every previous
     * screen is finished and leaves the list through onActivityDestroyed.
     */
    public void openLogin(Activity activity, boolean forceLogin, LoginForbiddenException.Data data) {
        final Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(LoginActivity.createArguments(forceLogin, data));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * forceLogin reaches the screen through newArguments; unlike openLogin, the task is not
     * cleared, so the calling screen stays below.
     */
    public void openLoginPhoneAndPassword(Activity activity, boolean forceLogin) {
        final Intent intent = new Intent(activity, LoginPhoneAndPasswordActivity.class);
        intent.putExtras(LoginPhoneAndPasswordActivity.newArguments(forceLogin));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Uses the default arguments; openLoginSetSexWithInfo opens the same screen prefilled with
     * sex, avatar and nickname.
     */
    public void openLoginSetSex(Activity activity) {
        final Intent intent = new Intent(activity, LoginSetSexActivity.class);
        intent.putExtras(LoginSetSexActivity.createDefaultArgs());
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * A forbidden login opens the cleared-task login screen with forceLogin false and the data
     * from the exception.
     */
    public void openLoginForbidden(Activity activity, LoginForbiddenException.Data data) {
        openLogin(activity, false, data);
    }

    public void openLoginSetSexWithInfo(Activity activity, int sex, String avatar, String nickname) {
        final Intent intent = new Intent(activity, LoginSetSexActivity.class);
        intent.putExtras(LoginSetSexActivity.createArgs(sex, avatar, nickname));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Chain openMain → openMainTab(tab −1) → openMainWithFlags(−1, −1) → U2(false, −1, −1).
     */
    public void openMain(Activity activity) {
        openMainTab(activity, -1);
    }

    public void openMainTab(Activity activity, int tab) {
        openMainWithFlags(activity, tab, -1);
    }

    /**
     * Unlike openMainWithFlags, this clears the whole task and lets the caller set refreshUser,
     * while tab and flags are fixed at −1.
     */
    public void openMainClearTask(Activity activity, boolean refreshUser) {
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(MainActivity.U2(refreshUser, -1, -1));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * The flags argument goes into MainActivity's extras through U2; it is not set on the Intent,
     * whose own flags are fixed on the next line.
     */
    public void openMainWithFlags(Activity activity, int tab, int flags) {
        final Intent intent = new Intent(activity, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP: when MainActivity is already in the task, the screens above
        // it are finished and the existing instance receives the Intent in onNewIntent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(MainActivity.U2(false, tab, flags));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openVoiceIdentify(Activity activity) {
        final Intent intent = new Intent(activity, VoiceIdentifyActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Passes 1 as the first argument to CallMatchActivity.getArguments; openVideoMatch passes 2,
     * which, apart from the target class, is the only difference between the two.
     */
    public void openVoiceMatch(Activity activity, boolean navBar) {
        final Intent intent = new Intent(activity, VoiceMatchActivity.class);
        intent.putExtras(CallMatchActivity.getArguments(1, navBar));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openVideoMatch(Activity activity, boolean navBar) {
        final Intent intent = new Intent(activity, VideoMatchActivity.class);
        intent.putExtras(CallMatchActivity.getArguments(2, navBar));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Static, unlike most openers, so it can be called without getInstance.
     */
    public static void openWxBuyDetail(Activity activity) {
        final Intent intent = new Intent(activity, WxBuyDetailActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openUserDynamic(Activity activity, long userId) {
        final Intent intent = new Intent(activity, UserDynamicActivity.class);
        intent.putExtras(UserDynamicActivity.createArguments(userId));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Passes false as the flag; openAlbumEditWithFlag lets the caller choose it, and the
     * three-argument openAlbumEdit forwards there.
     */
    public void openAlbumEdit(Activity activity, long userId) {
        final Intent intent = new Intent(activity, UserAlbumEditActivity.class);
        intent.putExtras(UserAlbumEditActivity.buildArguments(userId, false));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openAlbumEditWithFlag(Activity activity, long id, boolean hideNoPassPhoto) {
        final Intent intent = new Intent(activity, UserAlbumEditActivity.class);
        intent.putExtras(UserAlbumEditActivity.buildArguments(id, hideNoPassPhoto));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openBaseInformation(Activity activity, long userId) {
        final Intent intent = new Intent(activity, UserBaseInformationActivity.class);
        intent.putExtras(UserBaseInformationActivity.createArguments(userId));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openYouthMode(Activity activity) {
        final Intent intent = new Intent(activity, YouthModeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Passes 1 with the caller's password; openResetYouthModePassword opens the same screen with 0
     * and a null password.
     */
    public void openSetYouthModePassword(Activity activity, String pwd) {
        final Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        intent.putExtras(SetYouthModePwdActivity.createArguments(1, pwd));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openResetYouthModePassword(Activity activity) {
        final Intent intent = new Intent(activity, SetYouthModePwdActivity.class);
        // A null password with 0, unlike the 1 and caller password of openSetYouthModePassword.
        intent.putExtras(SetYouthModePwdActivity.createArguments(0, null));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openKnapsackGiftExchange(Activity activity) {
        final Intent intent = new Intent(activity, KnapsackGiftExchangeActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openGuardian(Activity activity) {
        final Intent intent = new Intent(activity, GuardianActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openHomeFamily(Activity activity) {
        final Intent intent = new Intent(activity, HomeFamilyActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMedalWall(Activity activity, long userId) {
        final Intent intent = new Intent(activity, UserMedalWallActivity.class);
        intent.putExtras(UserMedalWallActivity.createArguments(userId));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Same screen as openEditInformation, but started for a result under requestCode;
     * openUserInfoEdit forwards here.
     */
    public void openEditInformationForResult(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, EditInformationActivity.class);
        ActivityStarter.getInstance().startForResult(activity, intent, requestCode);
    }

    public void openWechatSetting(Activity activity) {
        final Intent intent = new Intent(activity, WechatSettingActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openRechargeSetting(Activity activity) {
        final Intent intent = new Intent(activity, RechargeSettingActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openUserUploadVideo(Activity activity, boolean isVerify) {
        final Intent intent = new Intent(activity, UserUploadVideoActivity.class);
        intent.putExtras(UserUploadVideoActivity.createArguments(isVerify));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * CallVideoRoomActivity is in the call group, so when it is created an older call screen and
     * all screens above it are finished.
     */
    public void openCallVideoRoom(Activity activity, TUser user, int source, int matchSessionId, boolean confirm) {
        final Intent intent = new Intent(activity, CallVideoRoomActivity.class);
        intent.putExtras(CallVideoRoomActivity.createArguments(user, source, matchSessionId, confirm));
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * Also in the call group: opening this screen closes an open video call room, and the reverse
     * holds too.
     */
    public void openCallLantaRen(Activity activity, TUser user, int source, int matchSessionId, boolean confirm) {
        final Intent intent = new Intent(activity, CallLantaRenActivity.class);
        intent.putExtras(CallLantaRenActivity.createArguments(user, source, matchSessionId, confirm));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyLevel(Activity activity, int type) {
        final Intent intent = new Intent(activity, MyLevelActivity.class);
        intent.putExtras(MyLevelActivity.createArguments(type));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openBagDetail(Activity activity) {
        final Intent intent = new Intent(activity, BagDetailActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openMyBlockList(Activity activity) {
        final Intent intent = new Intent(activity, MyBlockListActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openViolationUserList(Activity activity) {
        final Intent intent = new Intent(activity, ViolationUserListActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openBindPhone(Activity activity, int from, String username, String photo) {
        final Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtras(BindPhoneActivity.createArguments(from, username, photo));
        ActivityStarter.getInstance().start(activity, intent);
    }

    public void openDynamicRelease(Activity activity) {
        final Intent intent = new Intent(activity, DynamicReleaseActivity.class);
        ActivityStarter.getInstance().start(activity, intent);
    }

    /**
     * ActivityCallback entry (BaseActivity calls it when a screen was created before the splash
     * ran): the app restarts from the splash.
     */
    @Override
    public void onActivity(Activity activity) {
        restartApp(activity);
    }

    // ---- Other names callers use for the openers above (each opens the same screen).

    public void openChat(Activity activity, long userId, boolean isIncrChatNum) {
        openPrivateChat(activity, userId, isIncrChatNum);
    }

    /**
     * Always passes false for isIncrChatNum; openChat and toPrivateChat let the caller choose it.
     */
    public void startChat(Activity activity, long userId) {
        openPrivateChat(activity, userId, false);
    }

    public void toPrivateChat(Activity activity, long userId, boolean isIncrChatNum) {
        openPrivateChat(activity, userId, isIncrChatNum);
    }

    /**
     * Goes through the ban check, so the home page may never open if the user is banned or the
     * request fails.
     */
    public void toUserHome(Activity activity, long userId) {
        openUserAutoDispose(activity, userId);
    }

    /** type 0 wealth level, 1 charm level (as openMyLevel). */
    public void openLevel(Activity activity, int type) {
        openMyLevel(activity, type);
    }

    public void openMomentPublish(Activity activity) {
        openDynamicRelease(activity);
    }

    public void openUserAlbum(Activity activity, long userId) {
        openAlbumEdit(activity, userId);
    }

    public void openUserInfoEdit(Activity activity, int requestCode) {
        openEditInformationForResult(activity, requestCode);
    }

    public void openUserMoments(Activity activity, long userId) {
        openUserDynamic(activity, userId);
    }

    /**
     * The primitive from is boxed into a non-null Long, unlike toRecharge(Activity), which passes
     * null.
     */
    public void toRecharge(Activity activity, long from) {
        openRecharge(activity, from);
    }

    /** The users chosen as gift receivers come back under requestCode. */
    public void toSelectSendGiftUsers(Activity activity, int requestCode, ArrayList<TUser> users) {
        openSquareUserList(activity, requestCode, users);
    }

    /**
     * Forwards to the family list, which also receives the family id, unlike
     * toSelectSendGiftUsers.
     */
    public void toSelectFamilySendGiftUsers(Activity activity, int requestCode, long familyId, ArrayList<TUser> users) {
        openFamilySendGiftUserList(activity, requestCode, familyId, users);
    }

    /** Opens the beauty camera once its permissions are granted (settings screen). */
    public void openBeautyChatShortcut(Activity activity) {
        openBeautyChat(activity);
    }

    /** From a screen that is not the home tab (no navigation bar), as the message screens do. */
    public void openVideoMatch(Activity activity) {
        openVideoMatch(activity, false);
    }

    /** A user's home page (after the ban check of openUserAutoDispose). */
    public void openUserHome(Activity activity, long userId) {
        openUserAutoDispose(activity, userId);
    }

    /**
     * The notice center: page 0 is the system notices, any other page the interaction notices.
     */
    public void openNoticeCenter(Activity activity, int page) {
        // Only 0 selects the system notices; a negative page such as −1 opens the interaction
        // notices.
        if (page == 0) {
            openMessageNotice(activity);
        } else {
            openMessageInteraction(activity);
        }
    }

    /** The album editor with its flag (as openAlbumEditWithFlag). */
    public void openAlbumEdit(Activity activity, long userId, boolean hideNoPassPhoto) {
        openAlbumEditWithFlag(activity, userId, hideNoPassPhoto);
    }

    // ---- The chat screens' names for the openers above (each opens the same screen).

    public void toMyAuthentication(Activity activity) {
        openMyAuthentication(activity);
    }

    public void toRealAuth(Activity activity) {
        openMyRealAuthentication(activity);
    }

    public void toVoiceIdentify(Activity activity) {
        openVoiceIdentify(activity);
    }

    public void toEditInformation(Activity activity) {
        openEditInformation(activity);
    }

    public void toEditInfo(Activity activity) {
        openEditInformation(activity);
    }

    public void toHomeFamily(Activity activity) {
        openHomeFamily(activity);
    }

    public void toEditText(Activity activity, int type, String hint, String value) {
        openModifyCommon(activity, type, hint, value);
    }

    public void toLevel(Activity activity, int type) {
        openMyLevel(activity, type);
    }

    public void toMyVip(Activity activity) {
        openMyVip(activity);
    }

    public void toVip(Activity activity) {
        openMyVip(activity);
    }

    public void toMyIncome(Activity activity) {
        openMyIncome(activity);
    }

    public void toVisitorList(Activity activity) {
        openMyVisitorList(activity);
    }

    public void toAlbumEdit(Activity activity, long userId) {
        openAlbumEdit(activity, userId);
    }

    public void toUserTask(Activity activity) {
        openUserTask(activity);
    }

    public void toTaskPage(Activity activity) {
        openUserTask(activity);
    }

    public void toVoiceMatch(Activity activity, boolean navBar) {
        openVoiceMatch(activity, navBar);
    }

    public void toVideoMatch(Activity activity, boolean navBar) {
        openVideoMatch(activity, navBar);
    }

    public void toDynamicRelease(Activity activity) {
        openDynamicRelease(activity);
    }

    public void toWeb(Activity activity, String url) {
        openWebPage(activity, url);
    }

    public void toWebPage(Activity activity, String url, String title) {
        openWeb(activity, url, title);
    }

    public void toSettings(Activity activity) {
        openSettings(activity);
    }

    public void toMessageSettings(Activity activity) {
        openNewMessageSettings(activity);
    }

    public void toWechatSetting(Activity activity) {
        openWechatSetting(activity);
    }

    /**
     * Passes null as from, which openRecharge forwards to createArguments unchanged.
     */
    public void toRecharge(Activity activity) {
        openRecharge(activity, null);
    }

    /**
     * Forwards to the one-argument openAuthentication, which adds no extras and writes no log.
     */
    public void toCertify(Activity activity) {
        openAuthentication(activity);
    }

    /**
     * Forwards to the flag overload, which also writes the flag to the debug log.
     */
    public void toRealName(Activity activity, boolean verifyFlag) {
        openAuthentication(activity, verifyFlag);
    }

    /**
     * Opens the report screen with a null type, as openReport does.
     */
    public void toComplaint(Activity activity, long userId) {
        openReport(activity, userId);
    }

    public void toHelp(Activity activity) {
        openMessageHelp(activity);
    }

    /** The block list (the screen takes no option, so the flag changes nothing). */
    public void toBlacklist(Activity activity, boolean flag) {
        openMyBlockList(activity);
    }

    /**
     * Opens the call video room, so the call-group trim in onActivityCreated applies.
     */
    public void toVideoCall(Activity activity, TUser user, int source, int matchSessionId, boolean confirm) {
        openCallVideoRoom(activity, user, source, matchSessionId, confirm);
    }

    /**
     * Opens the other call screen; the same call-group trim applies.
     */
    public void toVoiceCall(Activity activity, TUser user, int source, int matchSessionId, boolean confirm) {
        openCallLantaRen(activity, user, source, matchSessionId, confirm);
    }

    // Openers named by the chat screens (each forwards to the screen it names).

    public void toUserProfile(Activity activity, long userId) {
        // Two hops: toUserHome, then openUserAutoDispose with its ban check.
        toUserHome(activity, userId);
    }

    /** The user's card is the home page; the flag of the card popup changes nothing here. */
    public void toUserCard(Activity activity, long userId, boolean flag) {
        toUserHome(activity, userId);
    }

    /** The backpack screen has no tabs to pick, so the tab index changes nothing. */
    public void toBackpack(Activity activity, int tab) {
        openMyBackpack(activity);
    }

    /** Received gifts are kept in the backpack. */
    public void toReceivedGifts(Activity activity) {
        openMyBackpack(activity);
    }

    /** Friends are the first (chum) page of the fans/follow screen. */
    public void toFriends(Activity activity) {
        openFansFollow(activity, 0);
    }

    public void toChatSettings(Activity activity) {
        openNewMessageSettings(activity);
    }

    /** The wallet is the income screen, which loads the balance itself. */
    public void toMyWallet(Activity activity, Long balance) {
        openMyIncome(activity);
    }

    /** The game of the chat's game banner is the golden eggs. */
    public void toGame(Activity activity, boolean isWin) {
        // isWin is forwarded and the egg id becomes 0 through openGoldenEggs.
        openGoldenEggs(activity, isWin);
    }

    /** The banned users are the violation list. */
    public void openBannedList(Activity activity) {
        openViolationUserList(activity);
    }

    /** A link without target opens nothing; with one it opens as a web page. */
    public void openPlainLink(Activity activity, String url) {
        // Null and empty text do nothing; whitespace such as " " is not empty and is passed on to
        // openWebPage.
        if (url != null && !url.isEmpty()) {
            openWebPage(activity, url);
        }
    }

    /** A text link with a scheme (http, tel, ...) is handed to the app that handles it. */
    public void openTextLink(Activity activity, String text) {
        // The text is trimmed both before the scheme test and before opening. "hello" has no
        // scheme and is ignored; "tel:123" has scheme "tel" and goes to openUrl.
        if (text != null && Uri.parse(text.trim()).getScheme() != null) {
            openUrl(activity, text.trim());
        }
    }

    /** An id link names a user. */
    public void openIdLink(Activity activity, long id) {
        // id is treated as a user id and goes through the same ban check as toUserHome.
        toUserHome(activity, id);
    }

    /** The golden-egg room is the app's only room screen; there is no room to pick by id. */
    public void toLiveRoom(Activity activity, long roomId, boolean isWin) {
        // roomId is not used; only isWin reaches the screen, with egg id 0.
        openGoldenEggs(activity, isWin);
    }
    /**
     * Opens the system page where the user lets this app draw over other apps (needed for the
     * floating call window); on Android before 6.0 the permission is granted at install.
     */
    public void requestOverlayPermission(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The "package:" URI points the settings page at this app. It is started with
            // startActivity directly, not through ActivityStarter and not for a result, so the
            // user's choice is not reported back and the caller learns it only by checking the
            // permission again.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // Below API level 23 the condition is false and this method does nothing.
            activity.startActivity(intent);
        }
    }

    /** The store of coins is the recharge screen; it has no tabs, so the tab changes nothing. */
    public void toMall(Activity activity, int tab) {
        // tab is not used; from is null, as in toRecharge(Activity).
        openRecharge(activity, null);
    }

    /** An amount to pay is paid on the recharge screen (the order id is the server's). */
    public void toPay(Activity activity, String amount, String orderId) {
        // Neither amount nor orderId is forwarded; only a null from reaches openRecharge.
        openRecharge(activity, null);
    }

    /** Recharging for a missing amount: the recharge screen. */
    public void toRechargeAmount(Activity activity, Long amount) {
        // amount is not forwarded; the screen opens exactly as toRecharge(Activity) opens it.
        openRecharge(activity, null);
    }
}
