package com.evdarex.datacenter.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** Interactions (likes, comments, replies on the user's moments), newest last by id. */
public class InteractiveDao {
    private static final Gson GSON = new Gson();

    private final Database database;

    public InteractiveDao(Database database) {
        this.database = database;
    }

    /** Stores the entity as a new row and returns its id (-1 on failure). */
    public long insert(TInteractive entity) {
        ContentValues values = new ContentValues();
        values.put("time", entity.getTime());
        values.put("is_read", entity.isRead() ? 1 : 0);
        values.put("json", GSON.toJson(entity));
        return database.getWritableDatabase().insert("t_interactive", null, values);
    }

    public int getUnreadCount() {
        try (Cursor c = database.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM t_interactive WHERE is_read = ?", new String[]{"0"})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Marks every unread row read; returns how many rows changed. */
    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return database.getWritableDatabase().update("t_interactive", values, "is_read = ?", new String[]{"0"});
    }

    public int deleteAll() {
        return database.getWritableDatabase().delete("t_interactive", null, null);
    }

    /** Up to pageSize rows with an id below lastId, newest first. */
    public List<TInteractive> queryBefore(long lastId, int pageSize) {
        SQLiteDatabase db = database.getReadableDatabase();
        List<TInteractive> result = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, is_read, json FROM t_interactive WHERE id < ? ORDER BY id DESC LIMIT ?",
                new String[]{String.valueOf(lastId), String.valueOf(pageSize)})) {
            while (c.moveToNext()) {
                TInteractive entity = GSON.fromJson(c.getString(2), TInteractive.class);
                entity.setId(c.getLong(0));
                entity.setRead(c.getInt(1) != 0);
                result.add(entity);
            }
        }
        return result;
    }
}
