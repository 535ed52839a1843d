/*
 * Saves and reads per-user extended info rows on the io scheduler, using DbTaskRunner for database
 * access. Saving inserts the whole list, posts ExtendInfoSavedEvent with that same list and emits
 * true. Reading returns the rows rearranged into the order of the requested ids.
 */
package app.datacenter;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.ExtendInfoSavedEvent;
import app.task.DbTaskRunner;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

public final class UserExtendInfoRepo extends BaseRepository {

    public static volatile UserExtendInfoRepo INSTANCE;

    public static UserExtendInfoRepo getInstance() {
        // Double-checked locking on the class, with a volatile field, builds a single instance
        // even when first calls come from several threads.
        if (INSTANCE == null) {
            synchronized (UserExtendInfoRepo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserExtendInfoRepo();
                }
            }
        }
        return INSTANCE;
    }

    public static List<Long> saveAll(List<TUserExtendInfo> entityList, Database database) {
        return database.userExtendInfoDao().insertAll(entityList);
    }

    private void saveAllAsync(List<TUserExtendInfo> entityList,
                              SingleEmitter emitter) throws Exception {
        // The ids returned by insertAll are not used; the event and the true result follow only if
        // execute returns without throwing, and a throw reaches the Single as an error through
        // Single.create.
        DbTaskRunner.getInstance().execute(
                database -> saveAll(entityList, database));
        eventBus().post(new ExtendInfoSavedEvent(entityList));
        emitter.onSuccess(true);
    }

    public static List<TUserExtendInfo> queryExtendInfos(List<Long> userIds,
                                                         Database database) {
        return database.userExtendInfoDao().queryByUserIds(userIds);
    }

    public static void queryExtendInfosAsync(List<Long> userIds,
                                             SingleEmitter emitter) throws Exception {
        List<TUserExtendInfo> infoList = DbTaskRunner.getInstance().execute(
                database -> queryExtendInfos(userIds, database));
        // Rows are keyed by userId; two rows with the same userId leave only the later one in the
        // map.
        Map<Long, TUserExtendInfo> infoMap = new HashMap<>(infoList.size());
        for (TUserExtendInfo info : infoList) {
            infoMap.put(info.getUserId(), info);
        }
        // Results follow the order of the requested ids; ids without a row yield null.
        List<TUserExtendInfo> result = new ArrayList<>();
        // One output slot per requested id, duplicates included: ids [7, 3, 7] with a row for 7
        // only give [row7, null, row7].
        for (Long id : userIds) {
            result.add(infoMap.get(id));
        }
        emitter.onSuccess(result);
    }

    public Single<Boolean> saveExtendInfos(List<TUserExtendInfo> infoList) {
        return Single.<Boolean>create(emitter -> saveAllAsync(infoList, emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUserExtendInfo>> getExtendInfos(List<Long> userIds) {
        return Single.<List<TUserExtendInfo>>create(
                emitter -> queryExtendInfosAsync(userIds, emitter))
                .subscribeOn(Schedulers.io());
    }
}
