/*
 * Stores interactive entries in the database and reports unread counts over the event bus. Each
 * public Single wraps a worker method in Single.create and subscribes on the RxJava io scheduler,
 * so nothing runs until subscription and each subscription runs the work again. Workers reach the
 * database through DbTaskRunner.execute with one of the static Database functions, then post
 * events and complete the emitter. Adding an entry posts the stored entry and then the fresh
 * unread total. The two clearing paths post a zero count only when their DAO call returns a
 * positive number.
 */
package app.datacenter;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TInteractive;

import com.lingxinapp.live.R;

import java.util.List;

import app.error.ApiException;
import app.event.InteractiveAddedEvent;
import app.events.InteractiveUnreadEvent;
import app.task.DbTaskRunner;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import com.blankj.utilcode.util.Utils;
import io.reactivex.schedulers.Schedulers;

public class InteractiveRepo extends BaseRepository {

    public static volatile InteractiveRepo INSTANCE;

    /**
     * Backs getTotalAsync; it returns the DAO's getUnreadCount, the same call countTotal makes.
     */
    public static Integer countAll(Database database) {
        return database.interactiveDao().getUnreadCount();
    }

    public static void countAllAsync(SingleEmitter emitter) throws Exception {
        int count = DbTaskRunner.getInstance().execute(database -> countAll(database));
        emitter.onSuccess(count);
    }

    /**
     * Returns the Integer from the DAO's markAllRead; clearBadgeIfUnread treats a positive value
     * as the signal to post a zero badge.
     */
    public static Integer countUnread(Database database) {
        return database.interactiveDao().markAllRead();
    }

    private void clearBadgeIfUnread(SingleEmitter emitter) throws Exception {
        int unreadCount = DbTaskRunner.getInstance().execute(database -> countUnread(database));
        if (unreadCount > 0) {
            eventBus().post(new InteractiveUnreadEvent(0));
        }
        emitter.onSuccess(true);
    }

    public static InteractiveRepo getInstance() {
        if (INSTANCE == null) {
            synchronized (InteractiveRepo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InteractiveRepo();
                }
            }
        }
        return INSTANCE;
    }

    public static Long insertInteractive(TInteractive entity, Database database) {
        return database.interactiveDao().insert(entity);
    }

    public static Integer countTotal(Database database) {
        return database.interactiveDao().getUnreadCount();
    }

    private void addInteractive(TInteractive entity, SingleEmitter emitter) throws Exception {
        // The row id decides the outcome: a positive id is written onto the entity before
        // InteractiveAddedEvent is posted, so subscribers see the stored id; zero or a negative id
        // ends in an ApiException with code 1.
        long id = DbTaskRunner.getInstance().execute(database -> insertInteractive(entity, database));
        if (id > 0) {
            entity.setId(id);
            eventBus().post(new InteractiveAddedEvent(entity));

            // Read after the insert, so the posted InteractiveUnreadEvent reflects the table with
            // the new row already in it.
            int total = DbTaskRunner.getInstance().execute(database -> countTotal(database));
            eventBus().post(new InteractiveUnreadEvent(total));

            emitter.onSuccess(true);
        } else {
            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.ERROR_MESSAGE)));
        }
    }

    private void clearBadgeIfUnreadAsync(SingleEmitter emitter) throws Exception {
        int pendingCount = DbTaskRunner.getInstance().execute(database -> countPending(database));
        if (pendingCount > 0) {
            eventBus().post(new InteractiveUnreadEvent(0));
        }
        emitter.onSuccess(true);
    }

    /**
     * Returns the Integer from the DAO's deleteAll; clearBadgeIfUnreadAsync posts a zero badge
     * when it is positive.
     */
    public static Integer countPending(Database database) {
        return database.interactiveDao().deleteAll();
    }

    public static List<TInteractive> queryInteractives(Long lastId, int pageSize,
                                                       Database database) {
        // A null lastId becomes Long.MAX_VALUE, so a first-page request sends the largest possible
        // bound to queryBefore instead of null.
        if (lastId == null) {
            lastId = Long.MAX_VALUE;
        }
        return database.interactiveDao().queryBefore(lastId, pageSize);
    }

    public static void queryInteractivesAsync(Long lastId, int pageSize, SingleEmitter emitter)
            throws Exception {
        List<TInteractive> result = DbTaskRunner.getInstance().execute(
                database -> queryInteractives(lastId, pageSize, database));
        emitter.onSuccess(result);
    }

    public Single<Boolean> countUnreadAsync() {
        // Emits true once clearBadgeIfUnread has run; the DAO result itself is not passed on to
        // the subscriber.
        return Single.<Boolean>create(emitter -> clearBadgeIfUnread(emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> addInteractiveAsync(TInteractive entity) {
        return Single.<Boolean>create(emitter -> addInteractive(entity, emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<Boolean> clearBadgeAsync() {
        return Single.<Boolean>create(emitter -> clearBadgeIfUnreadAsync(emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getInteractives(Long lastId, int pageSize) {
        return Single.<List<TInteractive>>create(
                emitter -> queryInteractivesAsync(lastId, pageSize, emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<Integer> getTotalAsync() {
        return Single.<Integer>create(emitter -> countAllAsync(emitter))
                .subscribeOn(Schedulers.io());
    }
}
