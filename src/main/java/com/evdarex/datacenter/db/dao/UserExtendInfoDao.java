/*
 * Caches extended profile info through the shared JSON-row helper, keyed by
 * TUserExtendInfo.getUserId. Writes replace any row with the same user id. Reads return only the
 * ids that have a row, in the order they were asked for.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/** Cached extended profile info, one row per user id. */
public class UserExtendInfoDao {
    private final Database database;
    private final JsonRows<TUserExtendInfo> rows = new JsonRows<>("t_user_extend_info", TUserExtendInfo.class);

    public UserExtendInfoDao(Database database) {
        this.database = database;
    }

    public List<Long> insertAll(List<TUserExtendInfo> infos) {
        return rows.insertAll(database.getWritableDatabase(), infos, TUserExtendInfo::getUserId);
    }

    public List<TUserExtendInfo> queryByUserIds(List<Long> userIds) {
        return rows.queryMany(database.getReadableDatabase(), userIds);
    }
}
