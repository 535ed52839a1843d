package app.notification;

import core.GlobalEventBus;

/**
 * What IntimacyNotificationManager, MedalNotificationManager and MqttPromptManager have in common:
 * each counts the notices of one kind that came in this session and have not been shown to the
 * user yet, and a logout starts the count again. Each of them still declares its own @Subscribe
 * handlers, since the event index finds them by name on that exact class; the handlers call
 * noticeArrived() and clearPending().
 */
public abstract class PendingNoticeCounter {

    private volatile int pendingCount;

    /** Registers the counter on the app bus; the subclasses keep no state of their own. */
    protected PendingNoticeCounter() {
        GlobalEventBus.getDefault().register(this);
    }

    /** How many have come in this session and not been taken yet. */
    public int getPendingCount() {
        return pendingCount;
    }

    /** Takes them: the count starts again from 0. */
    public void clearPending() {
        pendingCount = 0;
    }

    /** One more notice came in. */
    protected void noticeArrived() {
        pendingCount++;
    }
}
