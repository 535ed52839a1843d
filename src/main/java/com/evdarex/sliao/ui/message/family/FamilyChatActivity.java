/*
 * Runs the family group chat screen: it reads the family id and name from saved state or intent
 * extras, binds the chat layout to that family's group conversation, and sets up its title bar,
 * input buttons and a rank badge. Setup and listener registration happen in setWindowBackground,
 * and onBeforeDestroy undoes the TextUtil, follow and connection registrations. Every gift flow
 * goes through one RoomGiftDialog found by the "send_gift" tag, which the number input and
 * activity results update in place. The rank badge is reloaded on each start, and most interface
 * callbacks only open another screen through ActivityNavigator.
 */
package com.evdarex.sliao.ui.message.family;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.chat.message.TextUtil;
import app.chat.input.GiftDetailDialog;
import app.chat.input.GiftInputButton;
import app.chat.input.GiftNumInputDialog;
import app.chat.input.ImageButtonFactory;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import app.model.GiftItem;
import app.model.UserRecordList;
import app.model2.UserAssetInfo;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.FamilyGiftRepository;
import app.notice.UserManager;
import app.notification.CallRequestManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.base.ui.BaseActivity;
import app.ui.CustomImagePhotoFragment;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.RoomGiftDialog;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.HeaderFollowClickListener;

import com.previewlibrary.GPreviewBuilder;

import app.util.ImageConfig;
import app.util.EventBusUtil;

import app.message.FamilyChatItem;
import app.message.MessageUtils;

import follow.FollowRegistry;

import preview.PreviewConfig;

import album.AlbumPreviewInfo;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import app.event.FamilyInfoEvent;

import app.common.IdUtil;

import app.chat.ImMessageDispatcher;
import app.chat.ui.TitleGravity;

import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.tip.TipNavigator;

public class FamilyChatActivity extends BaseActivity implements RoomGiftDialog.RoomGiftDialogListener, GiftNumInputDialog.GiftNumInputDialogListener, TextUtil.ChatMessageListener {
    /**
     * Both keys are prefixed with the class name so they do not clash with other extras in the
     * same Intent or Bundle; createArguments, initBeforeView and onSaveInstanceState all use them.
     */
    public static final String FAMILY_ID_KEY = FamilyChatActivity.class.getName() + ".family_id";
    public static final String FAMILY_NAME_KEY = FamilyChatActivity.class.getName() + ".family_name";

    public ChatLayout chatLayout;
    public long familyId;
    public String familyName;
    public ImageView messageBgView;
    public LinearLayout gamesLayout;

    public View rankView;
    public ImageView rankBgView;
    public ImageView rankAvatarView;
    /**
     * Kept in a final field because the same instance must be passed to FollowRegistry.register in
     * setWindowBackground and to FollowRegistry.unregister in onBeforeDestroy.
     */
    public final ImMessageDispatcher.ImListener chatListener = new HeaderFollowClickListener(this, null);
    /**
     * Created on the first retry and reused after that; showRetryDialog replaces its listener on
     * every call, so Confirm always resends the message from the latest request.
     */
    public CommonWhiteDialog retryDialog;

    /**
     * Builds the extras that initBeforeView reads, so callers put this Bundle on the Intent that
     * starts the activity.
     */
    public static Bundle createArguments(long familyId, String familyName) {
        Bundle arguments = new Bundle();
        arguments.putLong(FAMILY_ID_KEY, familyId);
        arguments.putString(FAMILY_NAME_KEY, familyName);
        return arguments;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved state takes priority over the launch extras, because
        // onSaveInstanceState writes the same two keys. A missing key gives familyId 0 and a null
        // familyName.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = arguments.getLong(FAMILY_ID_KEY);
        familyName = arguments.getString(FAMILY_NAME_KEY);
        setStatusBarDark(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores both values so a recreated activity reopens the same family chat instead of
        // falling back to the launch extras.
        outState.putLong(FAMILY_ID_KEY, familyId);
        outState.putString(FAMILY_NAME_KEY, familyName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_chat;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        // Registers for EventBus so onMoLiaoFamilyInfoChanged receives FamilyInfoEvent on the main
        // thread.
        EventBusUtil.register(this);
        chatLayout = findViewById(R.id.cl_chat);
        messageBgView = findViewById(R.id.iv_message_bg);
        LayoutUtil.applyBackground(messageBgView, ImageConfig.getPlaceholder());
        gamesLayout = findViewById(R.id.ll_games);
        gamesLayout.setVisibility(View.GONE);

        ChatInfo chatInfo = new ChatInfo();
        // The conversation id comes from familyId through IdUtil.toGroupId, so the layout loads
        // the family's group conversation with familyName as its title.
        chatInfo.setId(IdUtil.toGroupId(familyId));
        chatInfo.setChatName(familyName);
        chatInfo.setChatType(2);
        chatLayout.e(chatInfo, this);
        chatLayout.t();

        // The message list and divider are made transparent so the background image set on
        // messageBgView above shows behind the messages.
        chatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);

        chatLayout.getTitleBar().setRightIcon(R.mipmap.app_icon_more);
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        chatLayout.getTitleBar().getMiddleTitle().setTextColor(Color.WHITE);
        // A tap on the title bar's right action opens the rank list. The rank badge added to the
        // right content further down has its own listener, which opens the family detail instead.
        chatLayout.getTitleBar().setOnRightClickListener(this::onRankListClick);
        chatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);

        chatLayout.getInputLayout().k(true);
        chatLayout.getInputLayout().j(true);

        // Four extra buttons are added to the input bar in this order: album, camera, gift and
        // emoji. Each one carries its own click handler from this class.
        chatLayout.getInputLayout().c(ImageButtonFactory.createImageButton(this, R.mipmap.app_chat_input_album, this::hideInputLayout));

        chatLayout.getInputLayout().c(ImageButtonFactory.createImageButton(this, R.mipmap.app_chat_input_camera, this::showInputLayout));

        chatLayout.getInputLayout().c(new GiftInputButton(this, this::onGiftClick).getView());

        chatLayout.getInputLayout().c(ImageButtonFactory.createImageButton(this, R.mipmap.app_chat_input_emoji, this::onToggleEmoji));

        // The rank badge is inflated without a parent and placed in the title bar's right content.
        // updateRankView later fills its frame and avatar images.
        ViewGroup rightContent = chatLayout.getTitleBar().getRightContent();
        rankView = View.inflate(this, R.layout.app_top_family_chat_rank, null);
        rankBgView = rankView.findViewById(R.id.iv_bg);
        rankAvatarView = rankView.findViewById(R.id.iv_user_avatar);
        rightContent.addView(rankView);
        rankView.setOnClickListener(this::onRankDetailClick);

        // MessageItemListener handles taps on message items and calls back into this activity
        // through the static helpers below.
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageItemListener(this));

        ConfigBean config = ApiClient.getInstance().getConfig();
        ChatAnnouncementView cavAnnouncement = findViewById(R.id.cav_announcement);
        cavAnnouncement.setContent(config.getChatTips());

        // Each of these three registrations is undone in onBeforeDestroy in the same order.
        TextUtil.getInstance().registerListener(this);
        FollowRegistry.register(chatListener);
        ApiClient.getInstance().getConnection().register(this);
    }

    /**
     * Static accessors that let MessageItemListener reach the chat layout and the dialogs from
     * outside the activity.
     */
    public static ChatLayout getChatLayout(FamilyChatActivity activity) {
        return activity.chatLayout;
    }

    public static void resendMessage(FamilyChatActivity activity, FamilyChatItem message) {
        activity.showRetryDialog(message);
    }

    public static void sendGiftToUsers(FamilyChatActivity activity, ArrayList<TUser> users) {
        activity.showSendGiftDialog(users);
    }

    public final void showRetryDialog(FamilyChatItem messageInfo) {
        if (retryDialog == null) {
            retryDialog = new CommonWhiteDialog(this);
            retryDialog.setTitle(getString(R.string.app_common_dialog_title));
            retryDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        retryDialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Resends the same message object with true as the second argument. New messages
                // from sendWelcomeMessage pass false.
                getChatLayout(FamilyChatActivity.this).sendMessage(messageInfo, true);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        retryDialog.show();
    }

    @Override
    public void previewImages(List<AlbumPreviewInfo> images, long senderId, int currentImageIndex) {
        TUser self = UserManager.getInstance().getCurrentUser();
        if (self == null) {
            return;
        }
        if (!images.isEmpty()) {
            GPreviewBuilder.from(this)
                    .l(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(senderId, images.size() > 1, self.getUserId() != senderId))
                    .e(images)
                    .i(CustomImagePhotoFragment.class)
                    .d(currentImageIndex)
                    .h(true)
                    .f(false)
                    .g(false)
                    .j(PreviewConfig.getDefault());
        }
    }

    @Override
    public void onStickerClick() {
        ActivityNavigator.getInstance().openMainTab(this, 0);
    }

    @Override
    public void onGiftSent(UserAssetInfo userAssetInfo) {

    }

    @Override
    public void onInsufficientBalance() {
        CallRequestManager.getInstance().cancelRequest(null);
    }

    @Override
    public void onMemberPromoted(long userId) {

    }

    @Override
    public void onMemberCardClick(long userId) {
        ActivityNavigator.getInstance().openPrivateChat(this, userId, false);
    }

    @Override
    public void onMemberRemoved(long userId) {

    }

    @Override
    public void onMemberBlocked(long userId) {

    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Undoes the registrations made at the end of setWindowBackground. The same chatListener
        // instance must be used so the registry can remove it.
        TextUtil.getInstance().unregisterListener(this);
        FollowRegistry.unregister(chatListener);
        ApiClient.getInstance().getConnection().unregister(this);
    }

    @Override
    public void onMemberMuted(long userId) {

    }

    @Override
    public void onMemberRankClick(long userId) {

    }

    @Override
    public void onMemberEnter(long userId) {

    }

    @Override
    public void onUserAvatarClick(long userId) {
        ActivityNavigator.getInstance().openDynamicDetail(this, userId, false);
    }


    @Override
    public void onUserMenuClick(long userId) {
        ActivityNavigator.getInstance().openAlbumEdit(this, userId);
    }

    @Override
    public void onUserProfileClick(Long userId) {
        ActivityNavigator.getInstance().openRecharge(this, userId);
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void sendWelcomeMessage(long userId, String userNick) {
        // The text is an @-mention followed by the localized welcome string, so a nick "Ann" gives
        // "@Ann" and then the welcome text. The mentioned user list holds only that one user.
        String content = "@" + userNick + getString(R.string.app_activity_family_chat_welcome);
        FamilyChatItem message = MessageUtils.createMessage(Collections.singletonList(IdUtil.toUserInfo(userId)), content);
        chatLayout.sendMessage(message, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(FamilyInfoEvent event) {
        for (BaseInfoBean.FamilyBean family : event.getFamilies()) {
            if (family.getId() == familyId) {
                chatLayout.getChatInfo().setChatName(family.getName());
                chatLayout.getTitleBar().b(family.getName(), TitleGravity.MIDDLE);
                break;
            }
        }
    }

    @Override
    public void onRoomSettingClick() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    @Override
    public void onInviteClick() {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    @Override
    public void onMemberKickClick(long userId) {
        ActivityNavigator.getInstance().openUserAutoDispose(this, userId);
    }

    @Override
    public void onMemberListClick() {
        ActivityNavigator.getInstance().openMyAuthentication(this);
    }

    @Override
    public void onFamilyNoticeClick() {
        ActivityNavigator.getInstance().openMyVisitorList(this);
    }

    @Override
    public void onNoticeClick() {

    }

    @Override
    public void onMuteClick() {
        ActivityNavigator.getInstance().openVoiceMatch(this, false);
    }

    @Override
    public void onBannedClick() {
        ActivityNavigator.getInstance().openBannedList(this);
    }

    @Override
    public void onReportClick() {
        ActivityNavigator.getInstance().openMyLevel(this, 1);
    }

    @Override
    public void onAdminClick() {
        ActivityNavigator.getInstance().openUserTask(this);
    }

    @Override
    public void onLeaveClick() {
        ActivityNavigator.getInstance().openEditInformation(this);
    }

    @Override
    public void onShareClick() {
        ActivityNavigator.getInstance().openVideoMatch(this, false);
    }

    @Override
    public void onMyGiftClick() {
        SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
        // Does nothing when no self info is cached.
        if (selfInfo != null) {
            ActivityNavigator.getInstance().openAlbumEdit(this, selfInfo.getUserId());
        }
    }

    @Override
    public void onCallClick() {
        ActivityNavigator.getInstance().openHomeFamily(this);
    }

    @Override
    public void onRedPacketClick() {
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    @Override
    public void onHistoryClick() {
        ActivityNavigator.getInstance().openMyVip(this);
    }

    @Override
    public void onClearHistoryClick() {
        ActivityNavigator.getInstance().openVoiceIdentify(this);
    }

    @Override
    public void onAddGiftClick() {

    }

    @Override
    public void onTipClick(int chatType) {
        TipNavigator.getInstance().openTip(this, chatType);
    }

    @Override
    public void onLinkClick(String url, String name) {
        ActivityNavigator.getInstance().openWeb(this, url, name);
    }

    @Override
    public void onRechargeRequested() {
        showGiftNumInput();
    }

    @Override
    public void onNameEdited(String name) {
        ActivityNavigator.getInstance().openUrl(this, name);
    }

    @Override
    public void onModifySignClick() {
        TUser self = UserManager.getInstance().getCurrentUser();
        // Does nothing when there is no current user; otherwise the user's current signature is
        // passed as the starting value to edit.
        if (self == null) {
            return;
        }
        ActivityNavigator.getInstance().openModifyCommon(this, 1, Utils.getApp().getString(R.string.app_mine_modify_sign_title), self.getSign());
    }

    @Override
    public void onGiftNumConfirmed(GiftNumInputDialog dialog, int customCount) {
        // Applies the typed count to the gift dialog only while it is showing. If no "send_gift"
        // fragment exists, the count is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (fragment != null) {
            ((RoomGiftDialog) fragment).setGiftCountText(customCount);
        }
    }

    public final void showGiftNumInput() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift_num_input");
        // The tag check stops a second number-input dialog from stacking on one that is already
        // showing.
        if (fragment == null) {
            GiftNumInputDialog.newInstance().show(getSupportFragmentManager(), "send_gift_num_input");
        }
    }

    private void showGiftDetail(int senderType, int recipientType, boolean sendToAll, List<GiftItem> li) {
        // Expects a non-empty list: get(0) throws on an empty one, and any items after the first
        // are ignored.
        GiftItem gv = li.get(0);
        showGiftDetailDialog(senderType, recipientType, gv, sendToAll);
    }

    public final void showGiftDetailDialog(int senderType, int recipientType, GiftItem gift, boolean sendToAll) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("show_gift_detail_dialog");
        // Opens at most one detail dialog at a time. The 0L and true arguments are fixed for every
        // caller.
        if (fragment == null) {
            GiftDetailDialog.newInstance(senderType, recipientType, gift, 0L, sendToAll, true)
                    .show(getSupportFragmentManager(), "show_gift_detail_dialog");
        }
    }

    public final void showSendGiftDialog(ArrayList<TUser> users) {
        // users can be null, as it is from the gift button. The "send_gift" tag is the same one
        // that onGiftNumConfirmed and onActivityResult use to find this dialog later.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (fragment == null) {
            RoomGiftDialog.newInstance(2, null, familyId, users)
                    .show(getSupportFragmentManager(), "send_gift");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1000 and non-null data is handled. Its
        // "user_list_data" list becomes the recipients of the gift dialog if that dialog is still
        // showing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            if (data == null) {
                return;
            }
            ArrayList<TUser> users = data.getParcelableArrayListExtra("user_list_data");
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("send_gift");
            if (fragment != null) {
                ((RoomGiftDialog) fragment).setSendUsers(users);
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendGiftToGroup(long giftId, int giftNum, int type, boolean sendToAll) {
        // Loads the single gift by id, delivers the result on the main thread and drops it if the
        // activity reaches ON_DESTROY first. The TransferCallback receiver of the error handler is
        // looked up when subscribe is called, not when an error arrives.
        FamilyGiftRepository.getInstance()
                .getGiftItems(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> showGiftDetail(giftNum, type, sendToAll, list), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @SuppressLint("CheckResult")
    @Override
    public void sendGiftToMember(long userId, long giftId, int giftNum, boolean sendToAll) {
        // Fetches the member's profile and opens the gift dialog with that one user as the
        // recipient. The request is disposed at ON_DESTROY and failures go to TransferCallback.
        ApiRepository
                .getInstance()
                .getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> sendGiftToUser(user), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void sendGiftToUser(TUser user) {
        // Wraps the single user in a list because showSendGiftDialog accepts a list of recipients.
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        showSendGiftDialog(users);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only when the activity is finishing or already destroyed, so pausing for another
        // screen leaves the chat layout untouched.
        if (isFinishing() || isDestroyed()) {
            chatLayout.r();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start keeps the badge current after returning from the rank or family
        // screens.
        loadRankInfo();
    }

    @SuppressLint("CheckResult")
    public final void loadRankInfo() {
        // No end event is given, so AutoDispose picks the one that matches the subscribe point: a
        // load started in onStart is disposed at onStop.
        ApiClient.getInstance()
                .getFamilyRankList(familyId, 1, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateRankView, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateRankView(UserRecordList userRecordList) {
        // With at least one record, the badge shows the ranked frame and the first user's portrait
        // thumbnail. With none, it shows the empty frame and clears any earlier avatar.
        List<UserRecordList.UserRecord> list = userRecordList.getItems();
        if (list.size() > 0) {
            UserRecordList.UserRecord userRecord = list.get(0);
            rankBgView.setImageResource(R.mipmap.app_family_chat_bar_rank_user);

            ImageLoader.getInstance().loadThumbnail(this, userRecord.getUser().getPortrait(), rankAvatarView, null);
        } else {
            rankBgView.setImageResource(R.mipmap.app_family_chat_bar_rank_empty);
            rankAvatarView.setImageDrawable(null);
        }
    }

    private void onRankListClick(View v) {
        ActivityNavigator.getInstance().openFamilyRankList(this, familyId);
    }

    private void onGiftClick(View v) {
        // Passing null opens the gift dialog with no preset recipients.
        showSendGiftDialog(null);
    }

    private void onToggleEmoji(View v) {
        chatLayout.getInputLayout().b0();
    }

    private void showInputLayout(View v) {
        chatLayout.getInputLayout().v();
    }

    private void hideInputLayout(View v) {
        chatLayout.getInputLayout().x();
    }

    private void onRankDetailClick(View v) {
        // The badge opens the family detail for the current familyId.
        ActivityNavigator.getInstance().openFamilyDetail(this, familyId);
    }
}
