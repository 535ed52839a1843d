package datacenter;

import com.evdarex.datacenter.db.entity.TNotify;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.task.DbTaskRunner;
import core.GlobalEventBus;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import response.ApiResponse;

/**
 * System notifications: kept in the local database (newest first) as they arrive, with the
 * notification types the server wants shown.
 */
public final class NotificationRepository {

    private static final NotificationRepository INSTANCE = new NotificationRepository();

    private volatile int[] ids = new int[0];
    private volatile int count;

    private NotificationRepository() {
    }

    public static NotificationRepository getInstance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return GlobalEventBus.getDefault();
    }

    /** The notification types that are shown; others are dropped. Empty until fetchIds has answered. */
    public int[] getIds() {
        return ids;
    }

    public Single<int[]> fetchIds() {
        return HttpClient.getInstance().request("/api/notice/types").params(new java.util.HashMap<>())
                .asBean(int[].class)
                .doOnSuccess(result -> ids = result);
    }

    /** Unread notifications, as last counted. */
    public int getCount() {
        return count;
    }

    /**
     * Deletes every stored notification (the notices screen's clear, through NotifyManager); the
     * number deleted. None is left unread.
     */
    public Single<Integer> fetchUnreadCount() {
        return Single.fromCallable(() -> DbTaskRunner.getInstance().execute(db -> db.notifyDao().deleteAll()))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(n -> {
                    count = 0;
                    bus().post(new events.SystemNotifyUnreadEvent(0));
                });
    }

    /** Stores a notification that has just arrived; the id it got. */
    public Single<Long> save(TNotify item) {
        return Single.fromCallable(() -> DbTaskRunner.getInstance().execute(db -> db.notifyDao().insert(item)))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(id -> {
                    item.setId(id);
                    if (!item.isRead()) {
                        count++;
                        bus().post(new events.SystemNotifyUnreadEvent(count));
                        bus().post(new app.events.ResolvedSystemNotifyAddedEvent());
                    }
                });
    }

    /**
     * The newest notification; an unsuccessful response when there is none (NotifyManager builds
     * an item from every successful one).
     */
    public Single<ApiResponse<TNotify>> fetchPageResult() {
        return Single.fromCallable(() -> {
            TNotify latest = DbTaskRunner.getInstance().execute(db -> db.notifyDao().queryLatest());
            return latest == null ? ApiResponse.<TNotify>error(-1, "no notification stored") : ApiResponse.of(latest);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Up to num notifications older than timestamp (the newest when null), newest first. Reading
     * a page marks every notification read.
     */
    public Single<List<TNotify>> fetchPage(Long timestamp, int num) {
        long before = timestamp == null ? Long.MAX_VALUE : timestamp;
        return Single.fromCallable(() -> DbTaskRunner.getInstance().execute(db -> {
            List<TNotify> page = db.notifyDao().queryBefore(before, num);
            db.notifyDao().markAllRead();
            return page;
        })).subscribeOn(Schedulers.io())
                .doOnSuccess(page -> {
                    count = 0;
                    bus().post(new events.SystemNotifyUnreadEvent(0));
                });
    }
}
