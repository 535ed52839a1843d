/*
 * Stores any entity as Gson JSON in a table keyed by user_id, so one code path serves several
 * tables. Writers pass a KeyOf that extracts the key, and readers get entities rebuilt from the
 * JSON. Callers hand in the SQLiteDatabase, so opening connections stays with the DAOs.
 */
package com.evdarex.datacenter.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows keyed by user id whose content is the entity as JSON: shared by the user and extended-info
 * tables.
 */
final class JsonRows<T> {
    /**
     * Gson instances are thread-safe, so one static instance serves every table.
     */
    private static final Gson GSON = new Gson();

    /**
     * Spliced into the SQL text rather than bound as a parameter, so it must be a literal table
     * name.
     */
    private final String table;
    private final Class<T> type;

    JsonRows(String table, Class<T> type) {
        this.table = table;
        this.type = type;
    }

    /** Inserts or replaces each row; returns the row ids in list order. */
    List<Long> insertAll(SQLiteDatabase db, List<T> entities, KeyOf<T> keyOf) {
        List<Long> ids = new ArrayList<>(entities.size());
        db.beginTransaction();
        try {
            for (T entity : entities) {
                if (entity == null) {
                    // A null entity keeps its place as -1, so the returned ids stay aligned with
                    // the input list.
                    ids.add(-1L);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("user_id", keyOf.key(entity));
                values.put("json", GSON.toJson(entity));
                // REPLACE overwrites any row with the same user_id. Because user_id is the rowid,
                // the id returned is the user id itself, or -1 when the insert fails.
                ids.add(db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    T queryOne(SQLiteDatabase db, long userId) {
        try (Cursor c = db.rawQuery("SELECT json FROM " + table + " WHERE user_id = ?",
                new String[]{String.valueOf(userId)})) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), type) : null;
        }
    }

    /** The stored rows among the ids, in the order of the ids; ids without a row are skipped. */
    List<T> queryMany(SQLiteDatabase db, List<Long> userIds) {
        Map<Long, T> found = new HashMap<>();
        // Each IN list binds one parameter per id, and 500 per query keeps each statement under
        // SQLite's limit on bound parameters. For example, 1,200 ids run as three queries of 500,
        // 500 and 200.
        final int chunk = 500;
        for (int start = 0; start < userIds.size(); start += chunk) {
            List<Long> part = userIds.subList(start, Math.min(userIds.size(), start + chunk));
            StringBuilder marks = new StringBuilder();
            String[] args = new String[part.size()];
            for (int i = 0; i < part.size(); i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(part.get(i));
            }
            try (Cursor c = db.rawQuery("SELECT user_id, json FROM " + table + " WHERE user_id IN (" + marks + ")", args)) {
                while (c.moveToNext()) {
                    found.put(c.getLong(0), GSON.fromJson(c.getString(1), type));
                }
            }
        }
        List<T> result = new ArrayList<>(found.size());
        for (Long id : userIds) {
            // Uses remove, not get, so an id repeated in userIds yields its entity only once: ids
            // [3, 7, 3] with both rows stored give [3, 7].
            T entity = found.remove(id);
            if (entity != null) {
                result.add(entity);
            }
        }
        return result;
    }

    interface KeyOf<T> {
        long key(T entity);
    }
}
