/*
 * Measures and clears the app's cache directories: the internal cache dir, plus the external one
 * when Android returns one. The size is the recursive sum of file lengths. Clearing deletes
 * everything inside those directories but keeps the directories themselves. It runs on the io
 * scheduler and yields true only if every deletion succeeded.
 */
package storage;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.util.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The cache kept on local storage: the app's internal and external cache directories (image and
 * media caches live there).
 */
public class LocalStorage extends CacheManager {
    /**
     * Volatile so that double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile LocalStorage instance;

    public static LocalStorage getInstance() {
        if (instance == null) {
            synchronized (LocalStorage.class) {
                if (instance == null) {
                    instance = new LocalStorage();
                }
            }
        }
        return instance;
    }

    private static List<File> cacheDirs() {
        Context context = Utils.getApp();
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, so only the
        // internal dir is used then.
        File external = context.getExternalCacheDir();
        if (external != null) {
            dirs.add(external);
        }
        return dirs;
    }

    @Override
    public long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    @Override
    public Single<Boolean> clearCache() {
        return Single.fromCallable(() -> {
            boolean all = true;
            for (File dir : cacheDirs()) {
                // listFiles returns null for a missing or unreadable directory, which is skipped
                // instead of failing.
                File[] children = dir.listFiles();
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    // &= keeps deleting after a failure, so one stuck file does not stop the rest,
                    // but the result turns false.
                    all &= delete(child);
                }
            }
            return all;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A file counts its length, a directory the sum of its children, and a missing file counts 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean delete(File file) {
        boolean ok = true;
        // Children go first because File.delete fails on a non-empty directory. For a plain file,
        // listFiles is null, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        // delete() runs before the && check, so it is always tried. A folder with one undeletable
        // child keeps that child, fails its own delete, and returns false.
        return file.delete() && ok;
    }
}
