/*
 * Caches user profiles through the shared JSON-row helper, keyed by TUser.getUserId. Each call
 * opens a writable or a readable database as it needs.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.Collections;
import java.util.List;

/** Cached user profiles, one row per user id. */
public class UserDao {
    private final Database database;
    private final JsonRows<TUser> rows = new JsonRows<>("t_user", TUser.class);

    public UserDao(Database database) {
        this.database = database;
    }

    public List<Long> insertAll(List<TUser> users) {
        return rows.insertAll(database.getWritableDatabase(), users, TUser::getUserId);
    }

    public long insert(TUser user) {
        // A single insert goes through the batch path. The result is the one id in the list, or -1
        // for a null user.
        return insertAll(Collections.singletonList(user)).get(0);
    }

    public TUser queryByUserId(long userId) {
        return rows.queryOne(database.getReadableDatabase(), userId);
    }

    public List<TUser> queryByUserIds(List<Long> userIds) {
        return rows.queryMany(database.getReadableDatabase(), userIds);
    }
}
