package app.chat.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import album.AlbumPreviewInfo;

/**
 * Hub between the chat widgets (message rows, member panels, the chat input and its menus) and the
 * chat screen that is open: a screen registers here while it shows and unregisters when it goes;
 * the widgets raise their callbacks on the registered listeners. The listener interfaces list
 * every callback a chat widget can raise; each has a do-nothing default, because a screen answers
 * only the callbacks its own widgets raise (the family chat has member actions, the square chat
 * profile and room links, the private chat the call and settings actions).
 */
public final class TextUtil {

    /**
     * Callbacks of the group chats' (family, square) message rows and menus.
     */
    public interface ChatMessageListener {
        default void previewImages(List<AlbumPreviewInfo> images, long senderId, int currentImageIndex) {
        }

        default void onStickerClick() {
        }

        default void onMemberPromoted(long userId) {
        }

        default void onMemberCardClick(long userId) {
        }

        default void onMemberRemoved(long userId) {
        }

        default void onMemberBlocked(long userId) {
        }

        default void onMemberMuted(long userId) {
        }

        default void onMemberRankClick(long userId) {
        }

        default void onMemberEnter(long userId) {
        }

        default void onUserAvatarClick(long userId) {
        }

        default void onUserMenuClick(long userId) {
        }

        default void onUserProfileClick(Long userId) {
        }

        default void onEmptyAction() {
        }

        default void sendWelcomeMessage(long userId, String userNick) {
        }

        default void onRoomSettingClick() {
        }

        default void onInviteClick() {
        }

        default void onMemberKickClick(long userId) {
        }

        default void onMemberListClick() {
        }

        default void onFamilyNoticeClick() {
        }

        default void onNoticeClick() {
        }

        default void onMuteClick() {
        }

        default void onBannedClick() {
        }

        default void onReportClick() {
        }

        default void onAdminClick() {
        }

        default void onLeaveClick() {
        }

        default void onShareClick() {
        }

        default void onMyGiftClick() {
        }

        default void onCallClick() {
        }

        default void onRedPacketClick() {
        }

        default void onHistoryClick() {
        }

        default void onClearHistoryClick() {
        }

        default void onAddGiftClick() {
        }

        default void onTipClick(int chatType) {
        }

        default void onLinkClick(String url, String name) {
        }

        default void onNameEdited(String name) {
        }

        default void onModifySignClick() {
        }

        default void onImagePreview(List<AlbumPreviewInfo> infoList, long userId, int position) {
        }

        default void onMyAuthenticationClick() {
        }

        default void onRealAuthClick() {
        }

        default void onVoiceIdentifyClick() {
        }

        default void onEditInformationClick() {
        }

        default void onHomeFamilyClick() {
        }

        default void onMyLevelClick() {
        }

        default void onLevelRulesClick() {
        }

        default void onMyVipClick() {
        }

        default void onMyIncomeClick() {
        }

        default void onMyWalletClick(Long balance) {
        }

        default void onVisitorListClick() {
        }

        default void onRechargeClick() {
        }

        default void onLiveRoomClick(long roomId) {
        }

        default void onSelfAlbumEditClick() {
        }

        default void onAlbumEditClick(long userId) {
        }

        default void onUserTaskClick() {
        }

        default void onVoiceMatchClick() {
        }

        default void onVideoMatchClick() {
        }

        default void onDynamicReleaseClick() {
        }

        /** The family chat answers this as onMemberKickClick. */
        default void onUserHomeClick(long userId) {
            onMemberKickClick(userId);
        }

        default void onSendGiftRequest(long userId, long roomId, int roomType, boolean allowSendGroup) {
        }

        default void onGiftDetailRequest(long userId, int type, int serial, boolean showUser) {
        }

        default void onPrivateChatClick(long userId) {
        }

        default void onGreetClick() {
        }

        default void onFirstChargeClick() {
        }

        default void onSignInClick() {
        }

        default void onRoomShareClick(long roomId, String roomName) {
        }

        default void onRoomEnterClick(long roomId) {
        }

        default void onRoomDetailClick(long roomId) {
        }

        default void onRoomFollowClick(long roomId) {
        }

        default void onFamilyDetailClick(long familyId) {
        }

        default void onRoomInviteClick(long roomId) {
        }

        default void onGroupDetailClick(long groupId) {
        }

        /** A link tapped in a message row. The family chat answers this as onNameEdited. */
        default void onUrlClick(String url) {
            onNameEdited(url);
        }

        default void onWebClick(String url, String type) {
        }

        /** A gift chosen in a group chat's gift panel, for the whole group. */
        default void sendGiftToGroup(long giftId, int giftNum, int type, boolean sendToAll) {
        }

        /**
         * A group gift card's send button: a gift for the card's receiver. The square chat answers
         * this as onSendGiftRequest.
         */
        default void sendGiftToMember(long userId, long giftId, int giftNum, boolean sendToAll) {
            onSendGiftRequest(userId, giftId, giftNum, sendToAll);
        }

        /** A row asks to go to the main screen's tab with the given index. */
        default void onRouteRequested(int tab) {
        }
    }

    /**
     * Callbacks of the private chat's input area, title bar and message rows.
     */
    public interface ChatInputListener {
        default void onRoomAction(long user) {
        }

        default void onNameChanged(long id, String string) {
        }

        default void onUserRemoved(long userId) {
        }

        default void onUserJoin(long userId) {
        }

        default void onVoiceTimeout(long userId) {
        }

        default void onCallStatus(long status, long type, int result, boolean isAccepted) {
        }

        default int[] getExtraIcons(long userId) {
            return null;
        }

        default void onBlackListClick() {
        }

        default void onAvatarClick(long data) {
        }

        default void onOpenChatSettings() {
        }

        default void onSettingsAboutClick() {
        }

        default void onLevelDetailClick() {
        }

        default void onRealNameCheck() {
        }

        default void onFriendsClick() {
        }

        default void onRechargeClick() {
        }

        default void onHelpClick() {
        }

        default void onMallClick() {
        }

        default void onGiftNumInputClick() {
        }

        default void onEditSignClick() {
        }

        default void onCertifyClick() {
        }


        default void onCallRequest(long userId) {
        }

        default void onCallRequestVoid(long uid) {
        }

        default void onShowInput() {
        }

        default void onSettingsMyVip() {
        }

        default void onTabSelected(int e) {
        }

        default void onChatNotice() {
        }

        default void onQuickWordSelected(String span) {
        }

        default void onCallRequestStarted() {
        }

        default void onCallRequestCleared() {
        }

        default void onCallRequestEnded() {
        }

        default void onPayClick(String amount, String uuid) {
        }
    }

    private static TextUtil instance;

    private final List<ChatMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<ChatInputListener> inputListeners = new CopyOnWriteArrayList<>();

    public static synchronized TextUtil getInstance() {
        if (instance == null) {
            instance = new TextUtil();
        }
        return instance;
    }

    private TextUtil() {
        GiftSentMessageProvider.getInstance().setListener(new GiftSentMessageProvider.GiftActionListener() {
            @Override
            public void onSendGift(long userId, long giftId, int count, boolean continued) {
                ChatMessageListener top = topMessageListener();
                if (top != null) {
                    top.sendGiftToMember(userId, giftId, count, continued);
                }
            }

            @Override
            public void onOpenProfile(long userId) {
                ChatMessageListener top = topMessageListener();
                if (top != null) {
                    top.onUserHomeClick(userId);
                }
            }
        });
    }

    /**
     * Registers a group chat screen; registering twice has no further effect. While a group chat
     * is registered, its list draws the group gift cards (GiftSentMessageProvider), whose buttons
     * reach the group chat on top.
     */
    public void addListener(ChatMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
            MessageProviders.register(GiftSentMessageProvider.getInstance());
        }
    }

    public void removeListener(ChatMessageListener listener) {
        messageListeners.remove(listener);
        if (messageListeners.isEmpty()) {
            MessageProviders.unregister(GiftSentMessageProvider.getInstance());
        }
    }

    private ChatMessageListener topMessageListener() {
        return messageListeners.isEmpty() ? null : messageListeners.get(messageListeners.size() - 1);
    }

    /** Same as addListener(ChatMessageListener). */
    public void registerListener(ChatMessageListener listener) {
        addListener(listener);
    }

    /** Same as removeListener(ChatMessageListener). */
    public void unregisterListener(ChatMessageListener listener) {
        removeListener(listener);
    }

    /** Registers the private chat screen; registering twice has no further effect. */
    public void addListener(ChatInputListener listener) {
        if (listener != null && !inputListeners.contains(listener)) {
            inputListeners.add(listener);
        }
    }

    public void removeListener(ChatInputListener listener) {
        inputListeners.remove(listener);
    }

    /** The group chat screens registered now, most recent last (the one on top). */
    public List<ChatMessageListener> getMessageListeners() {
        return messageListeners;
    }

    /** The private chat screens registered now, most recent last (the one on top). */
    public List<ChatInputListener> getInputListeners() {
        return inputListeners;
    }
}
