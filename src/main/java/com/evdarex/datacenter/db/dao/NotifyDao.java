package com.evdarex.datacenter.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.List;

/** System notices as they arrived: type, time, read flag and the notice data as JSON text. */
public class NotifyDao {
    private final Database database;

    public NotifyDao(Database database) {
        this.database = database;
    }

    /** Stores the notice and returns its row id (-1 on failure). */
    public long insert(TNotify notify) {
        ContentValues values = new ContentValues();
        values.put("type", notify.getType());
        values.put("time", notify.getTime());
        values.put("is_read", notify.isRead() ? 1 : 0);
        values.put("data", notify.getData());
        return database.getWritableDatabase().insert("t_notify", null, values);
    }

    /** Removes every notice; the number removed. */
    public int deleteAll() {
        return database.getWritableDatabase().delete("t_notify", null, null);
    }

    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return database.getWritableDatabase().update("t_notify", values, "is_read = ?", new String[]{"0"});
    }

    /** The newest notice, or null when there is none. */
    public TNotify queryLatest() {
        List<TNotify> list = queryBefore(Long.MAX_VALUE, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Up to num notices older than the given time (ms), newest first. */
    public List<TNotify> queryBefore(long time, int num) {
        List<TNotify> result = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT id, type, time, is_read, data FROM t_notify WHERE time < ? ORDER BY time DESC, id DESC LIMIT ?",
                new String[]{String.valueOf(time), String.valueOf(num)})) {
            while (c.moveToNext()) {
                TNotify notify = new TNotify();
                notify.setId(c.getLong(0));
                notify.setType(c.getInt(1));
                notify.setTime(c.getLong(2));
                notify.setRead(c.getInt(3) != 0);
                notify.setData(c.getString(4));
                result.add(notify);
            }
        }
        return result;
    }
}
