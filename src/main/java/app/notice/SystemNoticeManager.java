/*
 * Keeps two session values fed by bus events: each SystemNoticeNotify adds one to pendingCount
 * until a caller clears it, and each CycleSystemNoticeChangedNotify stamps cycleChangeTime with
 * the device clock. All four subscribers run on the main thread.
 */
package app.notice;

import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * System notices of the session: how many arrived and are not yet shown, and when the cycling
 * notice last changed. A new or ended session starts over.
 */
public class SystemNoticeManager {
    private static volatile SystemNoticeManager instance;

    private SystemNoticeManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static SystemNoticeManager getInstance() {
        if (instance == null) {
            synchronized (SystemNoticeManager.class) {
                if (instance == null) {
                    instance = new SystemNoticeManager();
                }
            }
        }
        return instance;
    }

    private volatile int pendingCount;
    /**
     * 0 means no cycle change seen since the last login, logout or start; otherwise epoch
     * milliseconds from System.currentTimeMillis.
     */
    private volatile long cycleChangeTime;

    public int getPendingCount() {
        return pendingCount;
    }

    public void clearPending() {
        pendingCount = 0;
    }

    public long getCycleChangeTime() {
        return cycleChangeTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Login and logout both zero the counters, so a count never carries over from one account
        // to the next.
        pendingCount = 0;
        cycleChangeTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        pendingCount = 0;
        cycleChangeTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify event) {
        pendingCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCycleSystemNoticeChanged(CycleSystemNoticeChangedNotify event) {
        cycleChangeTime = System.currentTimeMillis();
    }
}
