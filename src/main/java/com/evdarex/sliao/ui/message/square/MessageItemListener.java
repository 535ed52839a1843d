/*
 * Handles events from the square chat's message list by acting on the owning SquareChatActivity.
 * Both a and b open the same bottom-anchored popup menu over the tapped view, with four entries:
 * send gift, user home, chat and @. Each entry gets this listener and the tapped item. The static
 * bridge methods give outside code a way into the private handlers. The gift and @ handlers first
 * fetch the sender's TUser through ApiRepository, observe it on the main thread and stop at the
 * activity's ON_DESTROY; failures go to the registered TransferCallback. c hands the item to the
 * activity's retry dialog, and d forwards to the message layout's p.
 */
package com.evdarex.sliao.ui.message.square;

import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import app.square.SquareMenuItemClick;
import app.square.SquareMenuItemClickI;
import app.square.SquareMenuItemClickJ;
import app.square.SquareMenuItemClickK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import razerdp.basepopup.QuickPopupBuilder;

import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;

import app.message.FamilyChatItem;

import com.uber.autodispose.AutoDispose;

import app.common.IdUtil;

import razerdp.basepopup.QuickPopupConfig;

import java.util.ArrayList;

public class MessageItemListener implements MessageLayout.d_2 {
    /**
     * Screen whose chatLayout, dialog methods and lifecycle every handler below uses; the Rx
     * subscriptions are bound to its ON_DESTROY.
     */
    public final SquareChatActivity activity;

    public MessageItemListener(SquareChatActivity activity) {
        this.activity = activity;
    }

    /**
     * No behaviour of its own: the same member menu as b.
     */
    @Override
    public void a(View view, int position, FamilyChatItem info) {
        b(view, position, info);
    }

    @Override
    public void b(View view, int position, FamilyChatItem info) {
        // Passing true as withClick's third argument makes the popup dismiss itself after any of
        // the four entries is tapped.
        QuickPopupBuilder.with(activity)
                .contentView(R.layout.app_popup_group_chat_user_menu)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_send_gift, new SquareMenuItemClick(this, info), true)
                        .withClick(R.id.tv_user_home, new SquareMenuItemClickI(this, info), true)
                        .withClick(R.id.tv_chat, new SquareMenuItemClickJ(this, info), true)
                        .withClick(R.id.tv_at, new SquareMenuItemClickK(this, info), true))
                .show(view);
    }

    private void onSendGiftClick(FamilyChatItem item, View view) {
        // The item's user id is converted with IdUtil.toUserId before the lookup. If the request
        // fails, TransferCallback.onFailure receives the error and no gift dialog opens.
        ApiRepository.getInstance().getUserById(IdUtil.toUserId(item.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGiftToUser, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onUserHomeClick(FamilyChatItem item, View view) {
        // Navigates straight away, with no user lookup.
        ActivityNavigator.getInstance().toUserHome(activity, IdUtil.toUserId(item.getUserId()));
    }

    private void onVideoCallClick(FamilyChatItem item, View view) {
        // Opens a private chat with the sender, passing false just as
        // SquareChatActivity.onPrivateChatClick does.
        ActivityNavigator.getInstance().toPrivateChat(activity, IdUtil.toUserId(item.getUserId()), false);
    }

    private void onAtUserClick(FamilyChatItem item, View view) {
        // The fetched TUser is needed only for its nickname; insertAtUser pairs it with the item's
        // raw user id, not the converted one.
        ApiRepository.getInstance().getUserById(IdUtil.toUserId(item.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> insertAtUser(item, user), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void insertAtUser(FamilyChatItem item, TUser user) throws Exception {
        // Gives the nickname and the item's unconverted user id to the input layout's M0.
        activity.chatLayout.getInputLayout().M0(user.getNickName(), item.getUserId());
    }

    private void sendGiftToUser(TUser user) throws Exception {
        // The list holds one entry because showSendGiftDialog takes a recipient list; if a gift
        // dialog is already attached, the activity opens nothing and this user is not applied.
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        activity.showSendGiftDialog(users);
    }

    @Override
    public void c(View v, int position, FamilyChatItem messageInfo) {
        activity.showRetryDialog(messageInfo);
    }

    @Override
    public void d(View view, int position, FamilyChatItem messageInfo) {
        // Position, item and view are forwarded unchanged to the message layout's p.
        activity.chatLayout.getMessageLayout().p(position, messageInfo, view);
    }

    // Static entry points of the throttled click classes (one per action).

    /** The four actions of the member menu (b), for the throttled SquareMenuItemClick* classes. */
    public static void bridgeSendGift(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.onSendGiftClick(item, view);
    }

    /**
     * Reaches onVideoCallClick, which opens the private chat.
     */
    public static void bridgeVideoCall(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.onVideoCallClick(item, view);
    }

    /** The menu's fourth action (the sender's home page). */
    public static void bridgeVoiceCall(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.onUserHomeClick(item, view);
    }

    public static void bridgeAtUser(MessageItemListener listener, FamilyChatItem item, View view) {
        // Reaches the @ handler, which fetches the user before inserting the mention.
        listener.onAtUserClick(item, view);
    }
}
