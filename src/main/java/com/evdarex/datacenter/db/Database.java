/*
 * Keeps one SQLite helper for the whole app, built lazily from the application context, and hands
 * out four DAOs that all open connections through it. The schema is built once in onCreate. Any
 * version change drops and rebuilds every table, so cached rows do not survive an upgrade.
 * clearAll empties all four tables in a single transaction.
 */
package com.evdarex.datacenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;

/**
 * The app's local SQLite database. Users and their extended info are cached by user id, each row
 * holding the entity as JSON; interactions and system notices are kept with their time and read
 * flag as columns so they can be paged and counted.
 */
public class Database extends SQLiteOpenHelper {
    public static final String NAME = "app_data.db";
    /**
     * Raising this runs onUpgrade on existing installs, which throws away all local data instead
     * of migrating it.
     */
    public static final int VERSION = 1;

    /**
     * volatile so the double-checked lazy creation in getInstance gives other threads a fully
     * constructed helper.
     */
    private static volatile Database instance;

    /**
     * Each DAO only keeps a reference to this helper; creating the DAOs opens no connection.
     */
    private final UserDao userDao = new UserDao(this);
    private final UserExtendInfoDao userExtendInfoDao = new UserExtendInfoDao(this);
    private final InteractiveDao interactiveDao = new InteractiveDao(this);
    private final NotifyDao notifyDao = new NotifyDao(this);

    private Database(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static Database getInstance() {
        if (instance == null) {
            synchronized (Database.class) {
                if (instance == null) {
                    instance = new Database(Utils.getApp());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id declared INTEGER PRIMARY KEY is the rowid alias, so a replace-insert keyed on it
        // returns the user id itself as the row id.
        db.execSQL("CREATE TABLE t_user (user_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE t_user_extend_info (user_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        // AUTOINCREMENT never reuses the id of a deleted row, so ids keep rising with insertion
        // order and paging by id descending stays in arrival order.
        db.execSQL("CREATE TABLE t_interactive (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL,"
                + " is_read INTEGER NOT NULL DEFAULT 0, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE t_notify (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " time INTEGER NOT NULL, is_read INTEGER NOT NULL DEFAULT 0, data TEXT)");
        // These indexes on time serve queries that order or filter by time, such as
        // NotifyDao.queryBefore on t_notify.
        db.execSQL("CREATE INDEX idx_interactive_time ON t_interactive (time)");
        db.execSQL("CREATE INDEX idx_notify_time ON t_notify (time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS t_user");
        db.execSQL("DROP TABLE IF EXISTS t_user_extend_info");
        db.execSQL("DROP TABLE IF EXISTS t_interactive");
        db.execSQL("DROP TABLE IF EXISTS t_notify");
        onCreate(db);
    }

    public UserDao userDao() {
        return userDao;
    }

    public UserExtendInfoDao userExtendInfoDao() {
        return userExtendInfoDao;
    }

    public InteractiveDao interactiveDao() {
        return interactiveDao;
    }

    public NotifyDao notifyDao() {
        return notifyDao;
    }

    /** Empties every table; the cache belongs to the account that is logging out. */
    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the four deletes all-or-nothing: if an exception comes before
        // setTransactionSuccessful, endTransaction rolls every table back.
        db.beginTransaction();
        try {
            db.delete("t_user", null, null);
            db.delete("t_user_extend_info", null, null);
            db.delete("t_interactive", null, null);
            db.delete("t_notify", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
