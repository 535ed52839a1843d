/*
 * Saves and reads TUser rows on the RxJava io scheduler through DbTaskRunner, and announces saved
 * lists with UsersSavedEvent. Single-user reads come back wrapped in ApiResponse.success. List
 * reads come back realigned to the requested id order, as in UserExtendInfoRepo.
 */
package app.datacenter;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.ApiResponse;
import app.event.UsersSavedEvent;
import app.task.DbTaskRunner;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

public final class UserRepo extends BaseRepository {

    public static volatile UserRepo INSTANCE;

    public static UserRepo getInstance() {
        // Created lazily under the class lock with a volatile field, so only one instance is
        // built.
        if (INSTANCE == null) {
            synchronized (UserRepo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserRepo();
                }
            }
        }
        return INSTANCE;
    }

    public static List<Long> insertUsers(List<TUser> userList, Database database) {
        return database.userDao().insertAll(userList);
    }

    private void saveUsersAsync(List<TUser> userList, SingleEmitter emitter) throws Exception {
        // Result ids from insertAll are dropped; UsersSavedEvent carries the caller's list as
        // given and is posted only after execute returns.
        DbTaskRunner.getInstance().execute(
                database -> insertUsers(userList, database));
        eventBus().post(new UsersSavedEvent(userList));
        emitter.onSuccess(true);
    }

    public static TUser queryUser(long userId, Database database) {
        return database.userDao().queryByUserId(userId);
    }

    public static void queryUserAsync(long userId, SingleEmitter emitter) throws Exception {
        TUser user = DbTaskRunner.getInstance().execute(
                database -> queryUser(userId, database));
        // The user is always wrapped with ApiResponse.success, whatever queryByUserId returned;
        // this method does not call onError itself.
        emitter.onSuccess(ApiResponse.success(user));
    }

    public static List<TUser> queryUsers(List<Long> userIds, Database database) {
        return database.userDao().queryByUserIds(userIds);
    }

    public static void queryUsersAsync(List<Long> userIds, SingleEmitter emitter) throws Exception {
        List<TUser> result = DbTaskRunner.getInstance().execute(
                database -> queryUsers(userIds, database));
        // The map is keyed by userId; a repeated userId among the rows keeps the last row read.
        Map<Long, TUser> userMap = new HashMap<>(result.size());
        for (TUser user : result) {
            userMap.put(user.getUserId(), user);
        }
        // Results follow the order of the requested ids; ids without a row yield null.
        List<TUser> orderResult = new ArrayList<>();
        // Example: ids [5, 2] with rows for 2 and 5 in any order give [user5, user2]; an id asked
        // for twice appears twice.
        for (Long userId : userIds) {
            orderResult.add(userMap.get(userId));
        }
        emitter.onSuccess(orderResult);
    }

    public Single<Boolean> saveUsers(List<TUser> userList) {
        return Single.<Boolean>create(emitter -> saveUsersAsync(userList, emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<ApiResponse<TUser>> getUser(long userId) {
        return Single.<ApiResponse<TUser>>create(emitter -> queryUserAsync(userId, emitter))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUser>> getUsers(List<Long> userIds) {
        // Nothing touches the database until a subscriber arrives, and each subscription repeats
        // the query.
        return Single.<List<TUser>>create(emitter -> queryUsersAsync(userIds, emitter))
                .subscribeOn(Schedulers.io());
    }
}
