package notice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import core.GlobalEventBus;

/**
 * The queues behind the announcement banners: world announcements (egg rewards, clubs, lucky
 * gifts, gift ponds, game boxes, room gifts) for AnnouncementView and operator notices (plain
 * text) for SystemAnnouncementView. The server pushes arrive on the event bus; each is read into
 * its Announcement type field by field, queued (oldest dropped past {@link #MAX_QUEUE}) and the
 * listeners are told on the main thread. The banners take items with poll()/pollSystem() when
 * they are free. Created (and registered on the bus) on first use: the Application should call
 * getInstance() at start so no push is missed.
 */
public final class AnnouncementManager {

    /** A banner that shows queued items; told when something new was queued. */
    public interface Listener {
        void onAnnouncementChanged();
    }

    public static final int MAX_QUEUE = 50;

    private static volatile AnnouncementManager instance;

    public static AnnouncementManager getInstance() {
        if (instance == null) {
            synchronized (AnnouncementManager.class) {
                if (instance == null) {
                    instance = new AnnouncementManager();
                }
            }
        }
        return instance;
    }

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Announcement> announcements = new ArrayDeque<>();
    private final ArrayDeque<String> systemNotices = new ArrayDeque<>();
    private final List<Listener> listeners = new ArrayList<>();

    private AnnouncementManager() {
        if (!GlobalEventBus.getDefault().isRegistered(this)) {
            GlobalEventBus.getDefault().register(this);
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** The oldest queued world announcement, or null. */
    public Announcement poll() {
        synchronized (announcements) {
            return announcements.poll();
        }
    }

    /** The oldest queued operator notice text, or null. */
    public String pollSystem() {
        synchronized (systemNotices) {
            return systemNotices.poll();
        }
    }

    public void add(Announcement announcement) {
        if (announcement == null) {
            return;
        }
        synchronized (announcements) {
            if (announcements.size() >= MAX_QUEUE) {
                announcements.poll();
            }
            announcements.add(announcement);
        }
        notifyChanged();
    }

    public void addSystem(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (systemNotices) {
            if (systemNotices.size() >= MAX_QUEUE) {
                systemNotices.poll();
            }
            systemNotices.add(text);
        }
        notifyChanged();
    }

    public void clear() {
        synchronized (announcements) {
            announcements.clear();
        }
        synchronized (systemNotices) {
            systemNotices.clear();
        }
    }

    private void notifyChanged() {
        mainHandler.post(() -> {
            List<Listener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (Listener listener : copy) {
                listener.onAnnouncementChanged();
            }
        });
    }

    /** The push read into the announcement type by its field names; null when it has no user. */
    <T extends Announcement> T convert(Object push, Class<T> type) {
        if (push == null) {
            return null;
        }
        try {
            T announcement = gson.fromJson(gson.toJsonTree(push), type);
            return announcement != null && announcement.getUser() != null ? announcement : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEggReward(EggRewardNotify notify) {
        add(convert(notify, EggRewardAnnouncement.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubCreated(ClubCreatedNotify notify) {
        add(convert(notify, ClubCreatedAnnouncement.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        add(convert(notify, LuckyGiftRewardAnnouncement.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftPondReward(LuckyGiftPondRewardNotify notify) {
        add(convert(notify, GiftPondRewardAnnouncement.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameBoxCreated(GameBoxCreatedNotify notify) {
        add(convert(notify, GameBoxCreatedAnnouncement.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        add(convert(notify, RoomGiftSentAnnouncement.class));
    }

    /** An operator notice: its text is the push's content (or text/msg) field. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotice(SystemNoticeNotify notify) {
        if (notify == null) {
            return;
        }
        JsonElement tree = gson.toJsonTree(notify);
        if (!tree.isJsonObject()) {
            return;
        }
        JsonObject object = tree.getAsJsonObject();
        for (String key : new String[]{"content", "text", "msg", "notice"}) {
            if (object.has(key) && object.get(key).isJsonPrimitive()) {
                addSystem(object.get(key).getAsString());
                return;
            }
        }
    }
}
