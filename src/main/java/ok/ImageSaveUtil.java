/*
 * Copies a picture into the device's shared Pictures folder, under a subfolder named by the app's
 * label. Both public entry points defer their work into a Single subscribed on the io scheduler.
 * Each resolves a source File and a file name through nameFor, then hands both to saveToGallery.
 * That method writes through MediaStore on Android 10 and up, or writes the file directly below
 * it. Failures reach the subscriber as the Single's error, mostly as IOException.
 */
package ok;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.lingxinapp.live.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves a picture into the phone's gallery (Pictures/&lt;app&gt;), on an io thread: from a local file,
 * or from a URL (fetched through Glide's cache first). fileName may be null: the source's own name
 * is used, or a time-stamped one. The Single gives the saved file (on Android 10+ the gallery entry
 * is written through MediaStore and the returned File names its relative place).
 */
public final class ImageSaveUtil {

    private ImageSaveUtil() {
    }

    /**
     * Nothing runs until subscription; a path that is missing or names a folder fails the Single
     * before any gallery entry is made.
     */
    public static Single<File> saveImageFromPath(String path, String fileName) {
        return Single.fromCallable(() -> {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("Image not found: " + path);
            }
            return saveToGallery(Utils.getApp(), source, nameFor(source, fileName));
        }).subscribeOn(Schedulers.io());
    }

    public static Single<File> saveImageFromUrl(String url, String fileName) {
        return Single.fromCallable(() -> {
            if (TextUtils.isEmpty(url)) {
                throw new IOException("Image url empty");
            }
            File cached;
            try {
                // Blocks until Glide has the picture as a file in its cache, which is why the
                // callable must run off the main thread.
                cached = Glide.with(Utils.getApp()).asFile().load(url).submit().get();
            } catch (ExecutionException e) {
                // the picture could not be fetched: the user hears so, not the loader's report
                throw new IOException(Utils.getApp().getString(R.string.ERROR_MESSAGE), e);
            }
            String name = fileName;
            if (TextUtils.isEmpty(name)) {
                // Only a last segment with a dot lends its name: .../img/photo.png?s=1 gives
                // photo.png, while .../img/12345 leaves name null so nameFor falls back.
                String last = Uri.parse(url).getLastPathSegment();
                name = last != null && last.contains(".") ? new File(last).getName() : null;
            }
            return saveToGallery(Utils.getApp(), cached, nameFor(cached, name));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A given name wins; otherwise the source's own name if it has a dot, else a time-stamped JPEG
     * name such as IMG_<millis>.jpg.
     */
    static String nameFor(File source, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        String name = source.getName();
        if (name.contains(".")) {
            return name;
        }
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    static File saveToGallery(Context context, File source, String name) throws IOException {
        String dirName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // The MIME type comes from the name's extension; when no type is found, the entry is still
        // written as image/jpeg.
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null) {
            mime = "image/jpeg";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dirName);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("Gallery refused the image");
            }
            // A null stream from openOutputStream is allowed as a try resource (its close is
            // skipped), so the check below turns it into an IOException.
            try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("Gallery refused the image");
                }
                copy(in, out);
            }
            // The returned File is a relative location under the shared storage, not a path that
            // can be opened on disk.
            return new File(Environment.DIRECTORY_PICTURES + "/" + dirName, name);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        // An existing folder is reused; only a failed creation stops the save.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
        // The scan broadcast makes the gallery index the new file on versions that take the
        // direct-write path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies until read returns -1 at end of stream; neither stream is closed here, the
        // callers' try blocks do that.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
