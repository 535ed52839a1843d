/*
 * Persists strings, booleans and Gson-serialised objects in one private SharedPreferences file
 * through a lazily created, process-wide instance. Objects are stored as JSON strings, so they
 * share one key space with putString and getString, and a key written by one can be read by the
 * other. Every write uses apply(), which updates the in-memory values at once and writes the file
 * in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

/**
 * The app's key-value store, backed by one SharedPreferences file. Objects are stored as JSON.
 */
public class KeyValueStore {
    public static final String FILE_NAME = "app_kv_store";

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile KeyValueStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private KeyValueStore(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            synchronized (KeyValueStore.class) {
                if (instance == null) {
                    // Built from the application context, so the store outlives any single screen.
                    instance = new KeyValueStore(Utils.getApp());
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Returns null when nothing is stored under the key or the stored JSON does not parse. */
    public <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed JSON or JSON that does not fit the type makes Gson throw, and that case is
            // answered with null, the same as a missing key.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A null value removes the key. */
    public void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
