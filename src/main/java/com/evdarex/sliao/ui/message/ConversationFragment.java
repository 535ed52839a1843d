package com.evdarex.sliao.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.BaseFragment;
import app.message.ClickActionCallback;
import app.message.MessageHeaderClick;
import app.message.MessageItemClick;
import app.message.MessageItemDeleteClick;
import app.message.MessageRecallClick;
import app.message.MessageSearchClick;
import app.message.MessageSettingsClick;
import app.navigation.ActivityNavigator;
import app.notice.UserManager;

/**
 * Page 0 of the message tab: the conversation list (a {@link MessageSource} of
 * {@link MessageSource#TYPE_ALL} on rv_conversation inside srl_refresh), with two bars above it:
 * the "notifications are off" bar (cl_notification, shown while the app may not post
 * notifications; tv_notification_open opens the system settings, the bar itself the in-app
 * notification settings) and, for a female user, the task bar (ll_female_user_task; ll_item_task
 * opens the task center, iv_user_task_close hides the bar until the next start).
 * The host's {@link ClickActionCallback} hears onFirstAction when the list was refreshed by a pull
 * and onSecondAction when the task bar was closed.
 * Layout R.layout.app_fragment_item_message: vw_status, cl_notification, tv_notification_open,
 * ll_female_user_task, ll_item_task, iv_user_task_close, srl_refresh, rv_conversation.
 */
public class ConversationFragment extends BaseFragment {

    /** Set for this process once the user closed the task bar. */
    public static boolean taskBarClosed;

    public ClickActionCallback callback;
    public View notificationBar;
    public View notificationOpen;
    public View taskBar;
    public View taskItem;
    public View taskClose;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView conversationList;
    public MessageSource source;

    public static ConversationFragment newInstance(ClickActionCallback callback) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_item_message;
    }

    @Override
    public void onFragmentViewCreated(View view, android.os.Bundle savedInstanceState) {
        notificationBar = findView(R.id.cl_notification);
        notificationOpen = findView(R.id.tv_notification_open);
        taskBar = findView(R.id.ll_female_user_task);
        taskItem = findView(R.id.ll_item_task);
        taskClose = findView(R.id.iv_user_task_close);
        refreshLayout = findView(R.id.srl_refresh);
        conversationList = findView(R.id.rv_conversation);

        notificationOpen.setOnClickListener(new MessageSettingsClick(this));
        notificationBar.setOnClickListener(new MessageItemClick(this));
        taskItem.setOnClickListener(new MessageSearchClick(this));
        taskClose.setOnClickListener(new MessageItemDeleteClick(this));

        source = new MessageSource(getActivity(), this, refreshLayout, conversationList, MessageSource.TYPE_ALL,
                s -> {
                    if (callback != null) {
                        callback.onFirstAction();
                    }
                }, null).start();
        updateBars();
    }

    @Override
    public void onFragmentResume() {
        updateBars();
        if (source != null) {
            source.reload();
        }
    }

    /** Shows the notification bar while notifications are off, the task bar for female users. */
    public void updateBars() {
        if (notificationBar == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
        notificationBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        TUser user = UserManager.getInstance().getCurrentUser();
        boolean female = user != null && user.getGender() == 0;
        taskBar.setVisibility(female && !taskBarClosed ? View.VISIBLE : View.GONE);
    }

    /** The system page where this app's notifications are switched on. */
    public void openSystemNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void closeTaskBar() {
        taskBarClosed = true;
        taskBar.setVisibility(View.GONE);
        if (callback != null) {
            callback.onSecondAction();
        }
    }

    /** tv_notification_open: system notification settings. */
    public static void onSettingsClick(ConversationFragment fragment, View view) {
        fragment.openSystemNotificationSettings();
    }

    /** cl_notification: the in-app notification settings. */
    public static void onItemClick(ConversationFragment fragment, View view) {
        ActivityNavigator.getInstance().openNotificationSettings(fragment.requireActivity());
    }

    /** ll_item_task: the task center. */
    public static void onSearchClick(ConversationFragment fragment, View view) {
        ActivityNavigator.getInstance().openUserTask(fragment.requireActivity());
    }

    /** iv_user_task_close: hides the task bar. */
    public static void onItemDeleteClick(ConversationFragment fragment, View view) {
        fragment.closeTaskBar();
    }

    /** Scrolls the list back to the top (bound by the host to a second tap on the tab title). */
    public static void onHeaderClick(ConversationFragment fragment, View view) {
        if (fragment.conversationList != null) {
            fragment.conversationList.smoothScrollToPosition(0);
        }
    }

    /** Pull-to-refresh started from code (bound by the host to its refresh action). */
    public static void onRecallClick(ConversationFragment fragment, View view) {
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.autoRefresh();
        } else if (fragment.source != null) {
            fragment.source.reload();
        }
    }
}
