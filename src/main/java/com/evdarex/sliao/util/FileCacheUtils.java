package com.evdarex.sliao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * Temporary copies of picked media: a content Uri is copied into the app's cache folder so it can
 * be read as a file path, and the copies are deleted when the screen is done with them.
 */
public final class FileCacheUtils {
    private static final String DIR = "media_copies";

    private FileCacheUtils() {
    }

    /**
     * Copies the content of {@code uri} to a new file in the cache folder and returns its path; a
     * file Uri gives its own path. Null when the content cannot be read.
     */
    public static String copyUriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = displayName(context, uri);
        File out = new File(dir, System.currentTimeMillis() + "_" + (TextUtils.isEmpty(name) ? "media" : name));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }

    /** Deletes each file of {@code paths} and removes it from the collection. */
    public static void deleteFiles(Collection<String> paths) {
        if (paths == null) {
            return;
        }
        Iterator<String> it = paths.iterator();
        while (it.hasNext()) {
            String path = it.next();
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
            it.remove();
        }
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? null : name.replaceAll("[^A-Za-z0-9._-]", "_");
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
