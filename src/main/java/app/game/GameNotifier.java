/*
 * Keeps two session values fed by bus events. Reward notices trigger a self-info reload when
 * logged in. Club, game-box and room-gift notices raise a pending count, and a blacklist event
 * sets inBlack. The singleton registers on the bus in its constructor, so it hears nothing until
 * getInstance() is first called, and nothing here unregisters it. A logout zeroes both values.
 */
package app.game;

import android.util.Log;

import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.notice.UserManager;
import event.LogoutEvent;

/**
 * Game and room notices of the session: a reward (golden egg, lucky gift, lucky pond) credits the
 * account, so the self info is reloaded; clubs, game boxes and room gifts are counted as notices not
 * yet shown; being put on a blacklist is remembered. A logout starts over.
 */
public class GameNotifier {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile GameNotifier instance;

    private GameNotifier() {
        GlobalEventBus.getDefault().register(this);
    }

    public static GameNotifier getInstance() {
        if (instance == null) {
            synchronized (GameNotifier.class) {
                if (instance == null) {
                    instance = new GameNotifier();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "GameNotifier";

    /**
     * Written only by main-thread handlers and made volatile so getters on other threads see the
     * latest value. It only grows until a logout resets it, since nothing here decrements it.
     */
    private volatile int pendingNoticeCount;
    private volatile boolean inBlack;

    public int getPendingNoticeCount() {
        return pendingNoticeCount;
    }

    public boolean isInBlack() {
        return inBlack;
    }

    private void reloadSelfInfo() {
        // Skipped when logged out, so a late reward notice does not start a request.
        if (UserManager.getInstance().isLoggedIn()) {
            // Both outcomes are only logged; the error callback keeps a failed reload from
            // surfacing as an unhandled error.
            UserManager.getInstance().requestSelfInfo()
                    .subscribe(info -> Log.i(TAG, "self info reloaded after a reward"), e -> Log.w(TAG, "self info reload failed", e));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A new session starts with no pending notices and off the blacklist.
        pendingNoticeCount = 0;
        inBlack = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameReward(EggRewardNotify event) {
        reloadSelfInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(ClubCreatedNotify event) {
        // Counts notices without keeping them, so the getter reports how many arrived but not
        // which.
        pendingNoticeCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify event) {
        reloadSelfInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify event) {
        reloadSelfInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify event) {
        pendingNoticeCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify event) {
        pendingNoticeCount++;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInBlack(BlackOPTEvent event) {
        inBlack = true;
    }
}
