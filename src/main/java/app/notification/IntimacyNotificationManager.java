package app.notification;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.LogoutEvent;
import app.events.UserIntimacyLevelUpEvent;

/**
 * Intimacy level-ups announced in this session: shown at once (IntimacyLevelUpDialog), or counted
 * as not yet shown while no screen is in front (PendingNoticeCounter, which registers it on the
 * app bus).
 */
public class IntimacyNotificationManager extends PendingNoticeCounter {
    private static volatile IntimacyNotificationManager instance;

    private IntimacyNotificationManager() {
    }

    public static IntimacyNotificationManager getInstance() {
        if (instance == null) {
            synchronized (IntimacyNotificationManager.class) {
                if (instance == null) {
                    instance = new IntimacyNotificationManager();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearPending();
    }

    /** Shows the level reached over the screen in front; with none in front it waits as pending. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent event) {
        Activity top = ActivityUtils.getTopActivity();
        if (top == null) {
            noticeArrived();
            return;
        }
        new IntimacyLevelUpDialog(top, event.getUserId(), event.getLevel()).show();
    }
}
