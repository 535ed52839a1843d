/*
 * Handles taps on items in the family chat's message list for FamilyChatActivity. Two of the
 * callbacks show the same bottom popup menu of four member actions. A third hands a message to the
 * activity's retry dialog, and a fourth forwards the tap to the message layout. The menu's click
 * classes get this instance and the message, and call back through the static entry points at the
 * end. The gift and mention actions first fetch the sender's profile asynchronously, tied to the
 * activity's ON_DESTROY.
 */
package com.evdarex.sliao.ui.message.family;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.evdarex.datacenter.db.entity.TUser;

import app.message.FamilyChatItem;

import app.navigation.ActivityNavigator;
import app.notice.ApiRepository;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import razerdp.basepopup.QuickPopupBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.common.IdUtil;

import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import razerdp.basepopup.QuickPopupConfig;
import app.family.click.FamilyChatFooterClickListener;
import app.family.click.FamilyChatHistoryClickListener;
import app.family.click.FamilyChatInviteClickListener;
import app.family.click.FamilyChatJoinClickListener;

public class MessageItemListener implements MessageLayout.d_2 {
    /**
     * The hosting activity supplies the popup context, the navigation source, the lifecycle scope
     * of each request and access to its chat layout.
     */
    private final FamilyChatActivity activity;

    public MessageItemListener(FamilyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(View view, int position, FamilyChatItem message) {
        // Delegates to b, so both gestures show the same member menu.
        b(view, position, message);
    }

    @Override
    public void b(View view, int position, FamilyChatItem message) {
        // The popup is anchored to the tapped item view with bottom gravity. Each menu entry gets
        // its own click class, built with this listener and the tapped message.
        QuickPopupBuilder.with(activity)
                .contentView(R.layout.app_popup_group_chat_user_menu)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_send_gift, new FamilyChatJoinClickListener(this, message), true)
                        .withClick(R.id.tv_user_home, new FamilyChatHistoryClickListener(this, message), true)
                        .withClick(R.id.tv_chat, new FamilyChatInviteClickListener(this, message), true)
                        .withClick(R.id.tv_at, new FamilyChatFooterClickListener(this, message), true)
                )
                .show(view);
    }

    @Override
    public void c(View view, int position, FamilyChatItem message) {
        // Hands the message to the activity, which asks for confirmation before resending it.
        FamilyChatActivity.resendMessage(activity, message);
    }

    @Override
    public void d(View view, int position, FamilyChatItem message) {
        // Forwards the position, message and view unchanged to the activity's message layout.
        ChatLayout chatLayout = FamilyChatActivity.getChatLayout(activity);
        chatLayout.getMessageLayout().p(position, message, view);
    }

    @SuppressLint("CheckResult")
    private void atUserFromMessage(FamilyChatItem message, View v) {
        // The raw message user id is converted with IdUtil.toUserId for the profile lookup, while
        // insertAtUser passes the unconverted id together with the fetched nickname to the input
        // layout.
        ApiRepository.getInstance().getUserInfo(IdUtil.toUserId(message.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> insertAtUser(message, user), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void insertAtUser(FamilyChatItem message, TUser user) {
        ChatLayout chatLayout = FamilyChatActivity.getChatLayout(activity);
        chatLayout.getInputLayout().M0(user.getNickName(), message.getUserId());
    }

    private void startChat(FamilyChatItem message, View v) {
        // Opens a private chat with the sender, using the same id conversion as the other actions.
        ActivityNavigator.getInstance().openPrivateChat(activity, IdUtil.toUserId(message.getUserId()), false);
    }

    private void openUserHome(FamilyChatItem message, View v) {
        ActivityNavigator.getInstance().openUserAutoDispose(activity, IdUtil.toUserId(message.getUserId()));
    }

    @SuppressLint("CheckResult")
    private void sendGiftToSender(FamilyChatItem message, View v) {
        // Once the sender's profile arrives, the activity's gift dialog opens with that user.
        // showSendGiftDialog skips this when a "send_gift" dialog is already showing.
        ApiRepository.getInstance().getUserInfo(IdUtil.toUserId(message.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> sendGiftFromMessage(user), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void sendGiftFromMessage(TUser user) {
        ArrayList<TUser> users = new ArrayList<>(1);
        users.add(user);
        FamilyChatActivity.sendGiftToUsers(activity, users);
    }

    // Static entry points of the throttled click classes (one per action).

    /** The four actions of the member menu (b), for the throttled FamilyChat*ClickListener classes. */
    public static void onGiftMenuClick(MessageItemListener listener, FamilyChatItem item, View view) {
        // Takes the listener as a parameter so the click classes can reach its private actions
        // without holding the activity themselves.
        listener.sendGiftToSender(item, view);
    }

    public static void onHomeClick(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.openUserHome(item, view);
    }

    public static void onChatClick(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.startChat(item, view);
    }

    /** The menu's fourth action (mention the sender). */
    public static void onCardClick(MessageItemListener listener, FamilyChatItem item, View view) {
        listener.atUserFromMessage(item, view);
    }
}
