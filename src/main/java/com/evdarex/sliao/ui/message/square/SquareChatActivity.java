/*
 * Runs a chat screen for one square id, which comes from the launch extras or the saved state. It
 * builds the ChatLayout, restyles its title bar and input row, and hands message-list events to
 * MessageItemListener. The gift flow centres on a RoomGiftDialog kept under the "send_gift" tag.
 * That dialog can open empty from the input button or with one fetched user. Later it is updated
 * with a count from GiftNumInputDialog, or with recipients from a RESULT_OK activity result for
 * request 1000. Every dialog helper checks its fragment tag first, so a request made while that
 * dialog is attached is dropped. TextUtil and FollowRegistry listeners are added during setup and
 * removed in onBeforeDestroy, and every Rx call is disposed at ON_DESTROY. Most TextUtil callbacks
 * only navigate through ActivityNavigator, and several are empty.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.square.SquareChatFirstClick;
import app.square.SquareChatFourthClick;
import app.square.SquareChatSecondClick;
import app.square.SquareChatThirdClick;
import app.chat.input.GiftDetailDialog;
import app.chat.input.GiftInputButton;
import app.chat.input.GiftNumInputDialog;
import app.chat.input.ImageButtonFactory;
import app.chat.message.TextUtil;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.LayoutUtil;
import app.model.GiftItem;
import app.model2.UserAssetInfo;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import repository.UserListRepository;
import app.notice.UserManager;
import app.notification.CallRequestManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.square.SquareRuleDialog;
import app.ui.CustomImagePhotoFragment;
import io.reactivex.internal.functions.Functions;
import preview.PreviewConfig;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.HeaderFollowClickListener;

import album.AlbumPreviewInfo;

import statusbar.StatusBarHelper;
import app.util.ImageConfig;

import app.message.FamilyChatItem;

import com.uber.autodispose.AutoDispose;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import follow.FollowRegistry;

import app.chat.ImMessageDispatcher;

import app.notification.RouteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SquareChatActivity extends BaseActivity implements RoomGiftDialog.RoomGiftDialogListener,
        GiftNumInputDialog.GiftNumInputDialogListener, TextUtil.ChatMessageListener {
    /**
     * Bundle key shared by createArguments, initBeforeView and onSaveInstanceState; the class-name
     * prefix keeps it distinct from other extras.
     */
    public static final String SQUARE_ID_KEY = SquareChatActivity.class.getName() + ".square_id";

    /**
     * Registered with FollowRegistry at setup and unregistered in onBeforeDestroy, so the same
     * instance must be used for both calls.
     */
    public final ImMessageDispatcher.ImListener chatListener = new HeaderFollowClickListener(this, null);
    /**
     * Assigned in setWindowBackground; onPause, the retry dialog and the input handlers
     * dereference it, so they rely on setup having run.
     */
    public ChatLayout chatLayout;
    public ImageView backgroundView;
    public LinearLayout gamesLayout;
    public String squareId;
    /**
     * Created on the first retry and reused afterwards; only its listener is replaced on each
     * call.
     */
    public CommonWhiteDialog retryDialog;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_square_chat;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch extras, so a recreated activity keeps its
        // square. The launch Intent must carry an extras bundle, as createArguments builds,
        // because getExtras() is dereferenced directly.
        squareId = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getString(SQUARE_ID_KEY);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        StatusBarHelper.apply(this);
        // Views are bound here; squareId has already been read in initBeforeView and is needed for
        // the ChatInfo below.
        chatLayout = findViewById(R.id.cl_chat);
        backgroundView = findViewById(R.id.iv_message_bg);
        LayoutUtil.loadBackground(backgroundView, ImageConfig.getPlaceholder());
        gamesLayout = findViewById(R.id.ll_games);
        gamesLayout.setVisibility(View.GONE);
        // The ChatInfo carries the square id as the chat id and this screen's title; it is passed
        // with this activity to the layout's e, followed by t.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(squareId);
        chatInfo.setChatName(getString(R.string.app_activity_square_chat));
        chatInfo.setType(2);
        chatLayout.e(chatInfo, this);
        chatLayout.t();
        // Clearing the message list, divider and title bar backgrounds lets the image loaded into
        // backgroundView show through.
        chatLayout.getMessageLayout().setBackgroundColor(0);
        chatLayout.getViewLine().setBackgroundColor(0);
        chatLayout.getTitleBar().getRightTitle().setText(getString(R.string.app_world_chat_rule));
        chatLayout.getTitleBar().getRightTitle().setTextColor(0xffffffff);
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        chatLayout.getTitleBar().getMiddleTitle().setTextColor(0xffffffff);
        // The right title shows the rule text and the right icon is hidden; a tap goes through
        // SquareChatFirstClick.
        chatLayout.getTitleBar().setOnRightClickListener(new SquareChatFirstClick(this));
        chatLayout.getTitleBar().setBackgroundColor(0);
        chatLayout.getInputLayout().k(true);

        // Extra input buttons are added in this order: album, camera, gift, emoji. The gift button
        // opens an empty gift dialog through onSendGiftButtonClick.
        chatLayout.getInputLayout().j(true);
        chatLayout.getInputLayout().c(ImageButtonFactory.create(this,
                R.mipmap.app_chat_input_album, new SquareChatSecondClick(this)));
        chatLayout.getInputLayout().c(ImageButtonFactory.create(this,
                R.mipmap.app_chat_input_camera, new SquareChatThirdClick(this)));
        GiftInputButton sendGiftButton = new GiftInputButton(this, this::onSendGiftButtonClick);
        chatLayout.getInputLayout().c(sendGiftButton.getView());
        chatLayout.getInputLayout().c(ImageButtonFactory.create(this,
                R.mipmap.app_chat_input_emoji, new SquareChatFourthClick(this)));
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageItemListener(this));
        // The emitted value is discarded by the empty consumer; only a failure has an effect,
        // reported to the TransferCallback.
        ApiClient.getInstance().ensureChatSession()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        // The announcement text comes from the config held by ApiClient, which is read
        // synchronously here.
        ConfigBean config = ApiClient.getInstance().getConfig();
        ChatAnnouncementView chatAnnouncementView = findViewById(R.id.cav_announcement);
        chatAnnouncementView.setContent(config.getChatTips());
        // Both registrations are undone in onBeforeDestroy; keep the pair in step when changing
        // either one.
        TextUtil.getInstance().addListener(this);
        FollowRegistry.register(chatListener);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        TextUtil.getInstance().removeListener(this);
        FollowRegistry.unregister(chatListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // chatLayout.r is called only when the activity is really going away; an ordinary pause,
        // such as switching apps, leaves the layout untouched.
        if (isFinishing() || isDestroyed()) {
            chatLayout.r();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initBeforeView when the activity is recreated.
        outState.putString(SQUARE_ID_KEY, squareId);
    }

    @Override
    public void onGiftSent(UserAssetInfo userAssetInfo) {

    }

    @Override
    public void onInsufficientBalance() {
        // Cancels through CallRequestManager with a null argument; nothing else happens on this
        // screen.
        CallRequestManager.getInstance().cancelCall(null);
    }

    @Override
    public void onRechargeRequested() {
        // Opens the gift-count dialog, whose confirmed number comes back through
        // onGiftNumConfirmed.
        showGiftNumDialog();
    }

    @Override
    public void onRouteRequested(int count) {
        RouteManager.getInstance().openRoute(this, count);
    }

    @Override
    public void onGiftNumConfirmed(GiftNumInputDialog dialog, int num) {
        // The count is applied only if the gift dialog is still attached under its tag; otherwise
        // the number is dropped. Because of the cast, that tag must only ever hold a
        // RoomGiftDialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SEND_GIFT_DIALOG_TAG);
        if (fragment != null) {
            ((RoomGiftDialog) fragment).setGiftCountText(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, whatever the request.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1000 replaces the recipients of the open gift dialog with the returned
        // "user_list_data" list; if that dialog is gone, the list is discarded.
        if (requestCode == 1000 && data != null) {
            ArrayList<TUser> users = data.getParcelableArrayListExtra("user_list_data");
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SEND_GIFT_DIALOG_TAG);
            if (fragment != null) {
                ((RoomGiftDialog) fragment).setSendUsers(users);
            }
        }
    }

    @Override
    public void onImagePreview(List<AlbumPreviewInfo> infoList, long userId, int position) {
        UserManager userManager = UserManager.getInstance();
        TUser currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // An empty list opens nothing. Example: another user's album of 3 images gives showDelete
        // true (3 > 1), and showAlbumEdit is true because the two ids differ.
        if (!infoList.isEmpty()) {
            boolean showDelete = infoList.size() > 1;
            boolean showAlbumEdit = currentUser.getUserId() != userId;
            com.previewlibrary.c_2.b(this)
                    .l(CustomGPreviewActivity.class,
                            CustomGPreviewActivity.createArguments(userId, showDelete, showAlbumEdit))
                    .e(infoList)
                    .i(CustomImagePhotoFragment.class)
                    .d(position)
                    .h(true)
                    .f(false)
                    .g(false)
                    .j(PreviewConfig.getDefault());
        }
    }

    @Override
    public void onMyAuthenticationClick() {
        ActivityNavigator.getInstance().toMyAuthentication(this);
    }

    @Override
    public void onRealAuthClick() {
        ActivityNavigator.getInstance().toRealAuth(this);
    }

    @Override
    public void onVoiceIdentifyClick() {
        ActivityNavigator.getInstance().toVoiceIdentify(this);
    }

    @Override
    public void onEditInformationClick() {
        ActivityNavigator.getInstance().toEditInformation(this);
    }

    @Override
    public void onHomeFamilyClick() {
        ActivityNavigator.getInstance().toHomeFamily(this);
    }

    @Override
    public void onModifySignClick() {
        UserManager userManager = UserManager.getInstance();
        TUser currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // The edit screen receives mode 1, the localized title and the current signature; without
        // a current user nothing opens.
        ActivityNavigator.getInstance().toEditText(this, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), currentUser.getSign());
    }

    @Override
    public void onMyLevelClick() {
        // Opens the level screen with 1; onLevelRulesClick opens the same screen with 0.
        ActivityNavigator.getInstance().toLevel(this, 1);
    }

    @Override
    public void onLevelRulesClick() {
        ActivityNavigator.getInstance().toLevel(this, 0);
    }

    @Override
    public void onMyVipClick() {
        ActivityNavigator.getInstance().toMyVip(this);
    }

    @Override
    public void onMyIncomeClick() {
        ActivityNavigator.getInstance().toMyIncome(this);
    }

    @Override
    public void onMyWalletClick(Long balance) {
        ActivityNavigator.getInstance().toMyWallet(this, balance);
    }

    @Override
    public void onVisitorListClick() {
        ActivityNavigator.getInstance().toVisitorList(this);
    }

    @Override
    public void onRechargeClick() {
        ActivityNavigator.getInstance().toRecharge(this, 0);
    }

    @Override
    public void onLiveRoomClick(long roomId) {
        ActivityNavigator.getInstance().toLiveRoom(this, roomId, false);
    }

    @Override
    public void onSelfAlbumEditClick() {
        SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
        // Without self info the tap does nothing.
        if (selfInfo != null) {
            ActivityNavigator.getInstance().toAlbumEdit(this, selfInfo.getUserId());
        }
    }

    @Override
    public void onAlbumEditClick(long userId) {
        ActivityNavigator.getInstance().toAlbumEdit(this, userId);
    }

    @Override
    public void onUserTaskClick() {
        ActivityNavigator.getInstance().toUserTask(this);
    }
    @Override
    public void onVoiceMatchClick() {
        ActivityNavigator.getInstance().toVoiceMatch(this, false);
    }

    @Override
    public void onVideoMatchClick() {
        ActivityNavigator.getInstance().toVideoMatch(this, false);
    }

    @Override
    public void onDynamicReleaseClick() {
        ActivityNavigator.getInstance().toDynamicRelease(this);
    }

    private void showChatRule(View view) {
        showChatRuleDialog();
    }

    private void onSwitchInputClick(View view) {
        chatLayout.getInputLayout().x();
    }

    private void hideInputPanel(View view) {
        chatLayout.getInputLayout().v();
    }

    /**
     * A null recipient list opens the gift dialog with no preset users.
     */
    private void onSendGiftButtonClick(View view) {
        showSendGiftDialog(null);
    }

    private void onExtraFunctionClick(View view) {
        chatLayout.getInputLayout().b0();
    }

    @Override
    public void onUserHomeClick(long userId) {
        ActivityNavigator.getInstance().toUserHome(this, userId);
    }

    @Override
    public void onSendGiftRequest(long userId, long roomId, int roomType, boolean allowSendGroup) {
        // Looks up one user and opens the gift dialog for that single recipient through
        // sendGiftToUser.
        ApiRepository.getInstance().getUserById(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onGiftDetailRequest(long userId, int type, int serial, boolean showUser) {
        // The id is wrapped in a one-element list, and the first result is later cast to GiftItem.
        UserListRepository.getInstance().getUsersByIds(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> onGiftDetailResult(type, serial, showUser, items),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onPrivateChatClick(long userId) {
        ActivityNavigator.getInstance().toPrivateChat(this, userId, false);
    }

    @Override
    public void onGreetClick() {

    }

    @Override
    public void onFirstChargeClick() {

    }

    @Override
    public void onSignInClick() {

    }

    @Override
    public void onRoomShareClick(long roomId, String roomName) {

    }

    @Override
    public void onRoomEnterClick(long roomId) {

    }

    @Override
    public void onRoomDetailClick(long roomId) {

    }

    @Override
    public void onRoomFollowClick(long roomId) {

    }

    @Override
    public void onFamilyDetailClick(long familyId) {

    }

    @Override
    public void onRoomInviteClick(long roomId) {

    }

    @Override
    public void onGroupDetailClick(long groupId) {

    }

    @Override
    public void onUrlClick(String url) {
        ActivityNavigator.getInstance().toWeb(this, url);
    }

    @Override
    public void onWebClick(String url, String type) {
        ActivityNavigator.getInstance().toWebPage(this, url, type);
    }

    private void onGiftDetailResult(int type, int serial, boolean showUser, List items) throws Exception {
        // An empty result makes get(0) throw; because this runs inside subscribe's success
        // callback, RxJava routes the exception to the TransferCallback error handler.
        GiftItem giftItem = (GiftItem) items.get(0);
        showGiftDetailDialog(type, serial, giftItem, showUser);
    }

    public final void showRetryDialog(FamilyChatItem item) {
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setMessage(getString(R.string.app_dialog_retry_send_message));
        }
        // The listener is replaced on every call, so Confirm resends the item passed this time,
        // not the item from the first call.
        retryDialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The dialog is dismissed first, then the item and true are handed to
                // chatLayout.H.
                chatLayout.H(item, true);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        retryDialog.show();
    }

    private static final String GIFT_NUM_DIALOG_TAG = "send_gift_num_input";

    public final void showGiftNumDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Checking the tag makes repeated calls do nothing while the dialog is attached.
        Fragment f = fm.findFragmentByTag(GIFT_NUM_DIALOG_TAG);
        if (f == null) {
            GiftNumInputDialog.newInstance().show(fm, GIFT_NUM_DIALOG_TAG);
        }
    }

    private static final String SEND_GIFT_DIALOG_TAG = "send_gift";

    public final void showSendGiftDialog(ArrayList<TUser> users) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(SEND_GIFT_DIALOG_TAG);
        if (f == null) {
            // users may be null (from the input button) or a single fetched user; later changes
            // arrive through setGiftCountText and setSendUsers.
            RoomGiftDialog.newInstance(1, null, null, users).show(fm, SEND_GIFT_DIALOG_TAG);
        }
    }

    private void sendGiftToUser(TUser user) throws Exception {
        // Same wrapping as MessageItemListener.sendGiftToUser, for requests that come through
        // TextUtil.
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        showSendGiftDialog(users);
    }

    private static final String SHOW_GIFT_DETAIL_DIALOG_TAG = "show_gift_detail_dialog";

    public final void showGiftDetailDialog(int type, int serial, GiftItem giftItem, boolean showOnWheat) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(SHOW_GIFT_DETAIL_DIALOG_TAG);
        if (f == null) {
            // Only type, serial, the gift and the caller's showUser flag vary; 0L and true are
            // fixed.
            GiftDetailDialog.newInstance(type, serial, giftItem, 0L, showOnWheat, true).show(fm, SHOW_GIFT_DETAIL_DIALOG_TAG);
        }
    }

    private static final String SQUARE_CHAT_RULE = "square_chat_rule";

    public final void showChatRuleDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(SQUARE_CHAT_RULE);
        if (f == null) {
            SquareRuleDialog.newInstance().show(fm, SQUARE_CHAT_RULE);
        }
    }

    /**
     * Launch extras for this screen; initBeforeView reads the id back with the same key.
     */
    public static Bundle createArguments(String squareId) {
        Bundle args = new Bundle();
        args.putString(SQUARE_ID_KEY, squareId);
        return args;
    }

    // Static entry points of app.square.SquareChatFirst..FourthClick, in the order the screen
    // wires its buttons: title rule, input switch, input hide, extra (emoji) button.

    public static void onRuleButtonClick(SquareChatActivity activity, View view) {
        // The handlers below are private, so from outside this class they can be reached only
        // through these static methods.
        activity.showChatRule(view);
    }

    public static void onInputResetClick(SquareChatActivity activity, View view) {
        // Toggles the input layout through its x.
        activity.onSwitchInputClick(view);
    }

    public static void onInputCollapseClick(SquareChatActivity activity, View view) {
        // Calls the input layout's v.
        activity.hideInputPanel(view);
    }

    public static void onExtraFunctionClick(SquareChatActivity activity, View view) {
        // Calls b0 on the input layout.
        activity.onExtraFunctionClick(view);
    }
}
