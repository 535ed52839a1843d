/*
 * Keeps one ongoing notification for the most important activity in progress, and runs the voice
 * service with it while the app is in the background. Event handlers add or remove entries under
 * fixed ids: 0 for the always-on service after login, 1 for a LantaRen join, 2 for a MoLiao call,
 * 3 for a match, and 4 and 5 for voice and video room states. The largest id present is the one
 * shown. The service starts with the current notification when the app goes to the background, and
 * stops when the app returns or the last entry is removed. Every handler is delivered on the main
 * thread, where entryIds and entriesById are changed.
 */
package app.notification;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.sliao.LantaRenService;

import app.notice.ApiClient;
import app.notice.AppState;
import app.notice.CallRoomRepository;
import app.notice.MatchRepository;
import manager.CallStateManager;
import app.notice.SurfaceManager;
import app.notice.LantaRenRepository;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.model.CallInfo;
import app.model.MatchInfo;

import app.events.AlwaysServiceEvent;
import event.LoginEvent;
import event.LogoutEvent;
import app.events.MatchStateEvent;
import app.events.MoLiaoCallStateEvent;
import app.events.VideoRoomStateEvent;
import app.events.LantaRenJoinedEvent;
import app.events.LantaRenLeavedEvent;
import app.events.LantaRenStateEvent;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class CallForegroundManager {
    /**
     * Created lazily by getInstance; the constructor is public, and any instance built with it
     * registers itself on the buses on its own.
     */
    public static CallForegroundManager instance;
    public static CallForegroundManager getInstance() {
        if (instance == null) {
            instance = new CallForegroundManager();
        }
        return instance;
    }

    public CallForegroundManager() {
        // The service only runs while the app is in the background: the foreground stops it and
        // the background restarts it with the current entry, so currentEntry must stay up to date
        // even while the service is stopped.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                if (currentEntry != null)
                    stopVoiceService();
            }

            @Override
            public void onBackground(Activity activity) {
                if (currentEntry != null)
                    startVoiceServiceWith(currentEntry.getNotification());
            }
        });

        // Registering on all seven buses lets the @Subscribe methods below receive events from
        // whichever of them posts them.
        AppState.getInstance().getEventBus().register(this);
        ApiClient.getInstance().getEventBus().register(this);
        LantaRenRepository.getInstance().getEventBus().register(this);
        CallStateManager.getInstance().getEventBus().register(this);
        MatchRepository.getInstance().getEventBus().register(this);
        CallRoomRepository.getInstance().getEventBus().register(this);
        SurfaceManager.getInstance().getEventBus().register(this);
    }

    /**
     * Start and stop both address the service by its class, so stopping does not need the intent
     * that started it.
     */
    public final Intent createServiceIntent() {
        return new Intent(Utils.getApp(), LantaRenService.class);
    }

    /**
     * Pairs a built notification with its priority id; both fields are final, so changing an
     * activity's text means adding a new entry under the same id.
     */
    public static class NotificationEntry {
        public final int id;
        public final Notification notification;

        public NotificationEntry(int id, Notification notification) {
            this.id = id;
            this.notification = notification;
        }

        public Notification getNotification() {
            return notification;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Holds exactly the ids in entryIds, since addEntry and removeEntry always update both.
     */
    public final Map<Integer, NotificationEntry> entriesById = new HashMap<>();
    /**
     * Ascending and without duplicates; the last element is the highest-priority entry.
     */
    public final List<Integer> entryIds = new LinkedList<>();
    /**
     * Null before any entry is shown and again after resetAndStop empties the list.
     */
    public NotificationEntry currentEntry;

    // Keeps entryIds sorted ascending; the entry with the highest id is the one shown.
    public final void addEntry(NotificationEntry entry) {
        // Example with entryIds [0, 2]: adding id 1 skips 0, meets 2 > 1 and inserts at index 1,
        // giving [0, 1, 2]; 2 stays last, so nothing changes on screen, but entry 1 is stored for
        // later. Adding an id already present only sets inserted, so the list is untouched and
        // just the map entry is replaced.
        boolean inserted = false;
        for (int i = 0, size = entryIds.size(); i < size; ++i) {
            int id = entryIds.get(i);
            if (id != entry.getId()) {
                if (id <= entry.getId()) {
                    continue;
                } else {
                    entryIds.add(i, entry.getId());
                    inserted = true;
                }
            } else {
                inserted = true;
            }
            break;
        }
        // No larger id was found, or the list was empty, so the new id belongs at the end.
        if (!inserted) {
            entryIds.add(entry.getId());
        }
        entriesById.put(entry.getId(), entry);
        // Only an entry that is now last is shown; replacing the current id shows it again, which
        // restarts the service with the new notification if the app is in the background.
        if (entryIds.get(entryIds.size() - 1) == entry.getId()) {
            showEntry(entry);
        }
    }

    /**
     * The entry is recorded even in the foreground, so a later move to the background starts the
     * service with it.
     */
    public final void showEntry(NotificationEntry entry) {
        currentEntry = entry;
        if (!AppUtils.isAppForeground()) {
            startVoiceServiceWith(currentEntry.getNotification());
        }
    }

    public final void removeEntry(int id) {
        if (entryIds.isEmpty())
            return;

        int indexOf = entryIds.indexOf(id);
        if (indexOf == -1)
            return;

        // Only removing the last, displayed id changes what is shown; removing a lower id leaves
        // currentEntry alone.
        boolean shouldSwitch = indexOf == entryIds.size() - 1;
        entryIds.remove(indexOf);
        entriesById.remove(id);

        // Example: with [0, 1, 2] and id 2 removed, entry 1 becomes current and, in the
        // background, the service is restarted with its notification.
        if (shouldSwitch) {
            if (entryIds.isEmpty()) {
                resetAndStop();
            } else {
                showEntry(entriesById.get(entryIds.get(entryIds.size() - 1)));
            }
        }
    }

    /**
     * From API 26 a background start must use startForegroundService, and Android then expects the
     * service to call startForeground shortly after, or it raises an error.
     */
    public final void startVoiceServiceWith(Notification notification) {
        final Intent intent = createServiceIntent();
        intent.putExtras(LantaRenService.createExtras(notification));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.getApp().startForegroundService(intent);
        } else {
            Utils.getApp().startService(intent);
        }
    }

    /**
     * Stopping a service that is not running has no effect, so onForeground can call this without
     * checking.
     */
    public final void stopVoiceService() {
        final Intent intent = createServiceIntent();
        Utils.getApp().stopService(intent);
    }

    public final void resetAndStop() {
        // Cleared before stopping, so a later onBackground finds no entry and does not restart the
        // service.
        currentEntry = null;

        stopVoiceService();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlwaysServiceOpenedChanged(AlwaysServiceEvent event) {
        // Closing the option only drops id 0; opening it adds the running notification only for a
        // logged-in user, and onLogin covers an option that was opened before login.
        if (!event.isOpened()) {
            removeEntry(0);
        } else if (AppState.getInstance().isLoggedIn()) {
            Notification notification = MessageNotifier.getInstance().createLocalNotification(
                    Utils.getApp(),
                    "calling",
                    null,
                    Utils.getApp().getString(R.string.app_notification_body_running),
                    true);
            addEntry(new NotificationEntry(0, notification));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (ApiClient.getInstance().isAlwaysServiceOpened()) {
            Notification notification = MessageNotifier.getInstance().createLocalNotification(
                    Utils.getApp(),
                    "calling",
                    null,
                    Utils.getApp().getString(R.string.app_notification_body_running),
                    true);
            addEntry(new NotificationEntry(0, notification));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only id 0 is removed; entries 1 to 5 leave only through their own state events.
        removeEntry(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenJoined(LantaRenJoinedEvent event) {
        Notification notification = MessageNotifier.getInstance().createLocalNotification(
                Utils.getApp(),
                "calling",
                null,
                Utils.getApp().getString(R.string.app_notification_body_voice_room),
                true);
        // Id 1 ranks above the always-on entry but below every call, match and room entry.
        addEntry(new NotificationEntry(1, notification));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenLeaved(LantaRenLeavedEvent event) {
        removeEntry(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        // State 0 removes the entry and state 1 adds it; any other state changes nothing.
        switch (event.getState()) {
            case 0:
                removeEntry(2);
                break;

            case 1:
                // Read from the manager when state 1 arrives, not carried by the event.
                CallInfo callInfo = CallStateManager.getInstance().getCallInfo();
                // call type 1 is a voice call, anything else video
                Notification notification = MessageNotifier.getInstance().createLocalNotification(
                        Utils.getApp(),
                        "calling",
                        null,
                        Utils.getApp().getString(callInfo.getCallType() == 1 ? R.string.app_notification_body_voice_calling : R.string.app_notification_body_video_calling),
                        true);
                addEntry(new NotificationEntry(2, notification));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallLantaRenStateChanged(LantaRenStateEvent event) {
        // States 1 and 2 post the same voice text under id 4, so moving between them only replaces
        // the entry; state 0 removes it.
        switch (event.getState()) {
            case 0:
                removeEntry(4);
                break;

            case 1:
            case 2:
                Notification notification = MessageNotifier.getInstance().createLocalNotification(
                        Utils.getApp(),
                        "calling",
                        null,
                        Utils.getApp().getString(R.string.app_notification_body_voice_calling),
                        true);
                addEntry(new NotificationEntry(4, notification));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChanged(VideoRoomStateEvent event) {
        // Same scheme as the voice room under id 5, the highest, so a video room outranks every
        // other entry.
        switch (event.getState()) {
            case 0:
                removeEntry(5);
                break;

            case 1:
            case 2:
                Notification notification = MessageNotifier.getInstance().createLocalNotification(
                        Utils.getApp(),
                        "calling",
                        null,
                        Utils.getApp().getString(R.string.app_notification_body_video_calling),
                        true);
                addEntry(new NotificationEntry(5, notification));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        // Id 3 places a match above a call (2) but below the room states 4 and 5.
        switch (event.getState()) {
            case 0: {
                removeEntry(3);
                break;
            }
            case 1: {
                // Read from the repository at state 1, so it must be set before the event is
                // posted.
                final MatchInfo matchInfo = MatchRepository.getInstance().getMatchInfo();
                // call type 1 is a voice match, anything else video
                Notification notification = MessageNotifier.getInstance().createLocalNotification(
                        Utils.getApp(),
                        "calling",
                        null,
                        Utils.getApp().getString(matchInfo.getCallType() == 1 ? R.string.app_notification_body_voice_matching : R.string.app_notification_body_video_matching),
                        true);
                addEntry(new NotificationEntry(3, notification));
                break;
            }
        }
    }
}
