package com.evdarex.sliao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.sliao.ui.message.MessageHomeFragment;
import com.evdarex.sliao.util.CallDialogHelper;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import app.base.ui.BaseActivity;
import app.dynamic.DynamicFragment;
import app.events.ConversationTotalUnreadNumEvent;
import app.gesture.GestureCallback;
import app.home.HomeFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.MineFragment;
import app.model.ConversationItem;
import app.navigation.ActivityNavigator;
import app.notify.CallOrderNotifier;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.task.ChatItem;
import app.task.TaskCenter;
import core.GlobalEventBus;
import event.LoginEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import manager.ConversationManager;
import message.VisitorBadgeListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom bar with four tabs (home, dynamics, messages, mine), each hosting its
 * fragment. Fragments are created on first selection and hidden, not destroyed, when another tab
 * is chosen. Extras (see U2): "refreshUser" reloads the signed-in user, "tab" selects a tab
 * (-1 keeps the current one), "flags" is kept for the tab pages. Back first offers a chat with
 * someone who sent unread messages (ExitUnreadDialog), else a call with someone whose call order
 * rang unanswered (ExitUserDialog), else the money of unfinished tasks (ExitTaskDialog), else a
 * user who never recharged the first-recharge offer (ExitFirstRechargeDialog), once per visit,
 * then asks for a second back within two seconds before the app goes to the background.
 */
public class MainActivity extends BaseActivity {

    public static final String EXTRA_REFRESH_USER = "refreshUser";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_FLAGS = "flags";

    public static final int TAB_HOME = 0;
    public static final int TAB_DYNAMIC = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;

    public static final String[] TAB_TAGS = {"main_home", "main_dynamic", "main_message", "main_mine"};
    public static final long EXIT_INTERVAL = 2000;

    public TextView[] tabViews;
    public View messageDot;
    public TextView messageUnread;
    public int currentTab = -1;
    public int flags = -1;
    public long lastBackTime;
    public boolean retentionShown;

    /**
     * The extras of a MainActivity intent.
     */
    public static Bundle U2(boolean refreshUser, int tab, int flags) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_REFRESH_USER, refreshUser);
        bundle.putInt(EXTRA_TAB, tab);
        bundle.putInt(EXTRA_FLAGS, flags);
        return bundle;
    }

    public static Bundle createArguments(boolean refreshUser, int tab, int flags) {
        return U2(refreshUser, tab, flags);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        tabViews = new TextView[]{
                findViewById(R.id.tv_tab_home),
                findViewById(R.id.tv_tab_dynamic),
                findViewById(R.id.tv_tab_message),
                findViewById(R.id.tv_tab_mine)};
        messageDot = findViewById(R.id.vw_tab_message_dot);
        messageUnread = findViewById(R.id.tv_tab_message_unread);
        showMessageUnread(ConversationManager.getInstance().getTotalUnreadNum());
        GlobalEventBus.getDefault().register(unreadBadge);
        for (int i = 0; i < tabViews.length; i++) {
            int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onMainBack();
            }
        });
        int restoredTab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(EXTRA_TAB, TAB_HOME);
        selectTab(restoredTab);
        handleIntent(getIntent());
        // The task center loads its lists (tasks, new-user award, sign-in) for the signed-in user,
        // a session kept from an earlier run included, once the start has loaded the configs.
        if (savedInstanceState == null && UserManager.getInstance().getCurrentUser() != null) {
            TaskCenter.getInstance().onLogin(new LoginEvent(UserManager.getInstance().getCurrentUser()));
        }
    }

    @Override
    public void onBeforeDestroy() {
        GlobalEventBus.getDefault().unregister(unreadBadge);
    }

    /**
     * Hears the conversations' total of unread messages for the Messages tab's badge. A class of its
     * own: the subscriber index lists this handler on MainActivity with seven more, all of which the
     * bus would look for on a registered MainActivity.
     */
    public final class UnreadBadge {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumEvent event) {
            showMessageUnread(event.getUnreadNum());
        }
    }

    public final UnreadBadge unreadBadge = new UnreadBadge();

    public final void showMessageUnread(int unreadNum) {
        messageUnread.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        messageUnread.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TAB, currentTab);
    }

    /**
     * Results of screens that a tab started through this activity (the home tab's user filter) go
     * on to the tab fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        flags = extras.getInt(EXTRA_FLAGS, -1);
        int tab = extras.getInt(EXTRA_TAB, -1);
        if (tab >= TAB_HOME && tab <= TAB_MINE) {
            selectTab(tab);
        }
        if (extras.getBoolean(EXTRA_REFRESH_USER, false)) {
            UserManager.getInstance().requestSelfInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    public final Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_DYNAMIC:
                return new DynamicFragment();
            case TAB_MESSAGE:
                return MessageHomeFragment.newInstance(new VisitorBadgeListener() {
                    @Override
                    public void showBadge() {
                        messageDot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideBadge() {
                        messageDot.setVisibility(View.GONE);
                    }
                });
            case TAB_MINE:
                return MineFragment.newInstance(new GestureCallback() {
                });
            case TAB_HOME:
            default:
                // A swipe past the last home list moves on to the dynamics tab.
                return HomeFragment.newInstance(new GestureCallback() {
                    @Override
                    public void onSwipeLeft() {
                        selectTab(TAB_DYNAMIC);
                    }
                });
        }
    }

    /**
     * Shows the tab's fragment (creating it the first time) and hides the others.
     */
    public final void selectTab(int tab) {
        if (tab == currentTab || isFinishing()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    transaction.add(R.id.fl_main_content, createTabFragment(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        currentTab = tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public final void onMainBack() {
        if (!retentionShown) {
            ConversationItem unread = firstUnreadConversation();
            if (unread != null) {
                retentionShown = true;
                showUnreadDialog(unread.getUserInfo().getUser().getUserId());
                return;
            }
            MoLiaoCallOrderReceivedEvent missedCall = CallOrderNotifier.getInstance().unansweredCallOrder;
            if (missedCall != null && missedCall.getUser() != null) {
                retentionShown = true;
                CallOrderNotifier.getInstance().unansweredCallOrder = null;
                showMissedCallDialog(missedCall);
                return;
            }
            double taskMoney = unfinishedTaskMoney();
            // ExitTaskDialog shows whole yuan: less than one is not offered.
            if (taskMoney >= 1) {
                retentionShown = true;
                showTaskDialog(taskMoney);
                return;
            }
            TUser self = UserManager.getInstance().getSelfUser();
            if (self != null && !self.getIsCharged()) {
                retentionShown = true;
                showFirstRechargeDialog();
                return;
            }
        }
        long now = System.currentTimeMillis();
        if (now - lastBackTime <= EXIT_INTERVAL) {
            moveTaskToBack(true);
        } else {
            lastBackTime = now;
            Toast.makeText(this, R.string.app_main_exit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first conversation with unread messages from a known user, or null.
     */
    public final ConversationItem firstUnreadConversation() {
        List<ConversationItem> conversations = ApiClient.getInstance().getConversations();
        for (ConversationItem item : conversations) {
            if (item != null && item.getUnreadCount() > 0 && item.getUserInfo() != null && item.getUserInfo().getUser() != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * The money (yuan) of the task center's tasks whose reward is not yet taken: the new-user tasks
     * the Messages tab lists, with a money reward (reward id 0).
     */
    public final double unfinishedTaskMoney() {
        double money = 0;
        for (ChatItem task : TaskCenter.getInstance().getRegisterTasks()) {
            if (task.getRewardId() == 0 && task.getState() != 2) {
                money += task.getRewardNum();
            }
        }
        return money;
    }

    /** A call order that rang this user and was not answered: call its user back, or leave. */
    public final void showMissedCallDialog(MoLiaoCallOrderReceivedEvent order) {
        long userId = order.getUser().getUserId();
        ExitUserDialog dialog = new ExitUserDialog(this, 0, userId);
        dialog.setListener(new ExitUserDialog.UserDialogListener() {
            @Override
            public void onConfirm(ExitUserDialog dialog) {
                dialog.dismiss();
                if (order.getType() == 1) {
                    CallDialogHelper.getInstance().requestVoiceCall(MainActivity.this, MainActivity.this, userId, false, () -> null, null);
                } else {
                    CallDialogHelper.getInstance().requestVideoCall(MainActivity.this, MainActivity.this, userId, false, () -> null, null);
                }
            }

            @Override
            public void onCancel(ExitUserDialog dialog) {
                dialog.dismiss();
                moveTaskToBack(true);
            }

            @Override
            public void onAvatarClick(ExitUserDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openUserAutoDispose(MainActivity.this, userId);
            }
        });
        dialog.show();
    }

    /** The money still to earn from unfinished tasks: on to the task center, or leave. */
    public final void showTaskDialog(double money) {
        ExitTaskDialog dialog = new ExitTaskDialog(this, money);
        dialog.setListener(new ExitTaskDialog.TaskDialogListener() {
            @Override
            public void onConfirm(ExitTaskDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openUserTask(MainActivity.this);
            }

            @Override
            public void onCancel(ExitTaskDialog dialog) {
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /** The first-recharge offer for a user who never recharged: take it on the recharge page, or leave. */
    public final void showFirstRechargeDialog() {
        ExitFirstRechargeDialog dialog = new ExitFirstRechargeDialog(this);
        dialog.setListener(new ExitFirstRechargeDialog.FirstRechargeDialogListener() {
            @Override
            public void onConfirm(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openRecharge(MainActivity.this, null);
            }

            @Override
            public void onCancel(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    public final void showUnreadDialog(long userId) {
        ExitUnreadDialog dialog = new ExitUnreadDialog(this, userId);
        dialog.setListener(new ExitUnreadDialog.UnreadDialogListener() {
            @Override
            public void onConfirm(ExitUnreadDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openPrivateChat(MainActivity.this, userId, false);
            }

            @Override
            public void onCancel(ExitUnreadDialog dialog) {
                dialog.dismiss();
                moveTaskToBack(true);
            }

            @Override
            public void onAvatarClick(ExitUnreadDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openUserAutoDispose(MainActivity.this, userId);
            }
        });
        dialog.show();
    }
}
