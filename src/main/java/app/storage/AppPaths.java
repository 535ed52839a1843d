package app.storage;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Folders the app keeps its own files in.
 */
public final class AppPaths {

    private AppPaths() {
    }

    /**
     * Scratch files (recordings, cut pictures and the like before upload): "temp" under the app's
     * cache folder. Cleared when the app crashes (CrashHandler).
     */
    public static String getTempPath() {
        return new File(Utils.getApp().getCacheDir(), "temp").getAbsolutePath();
    }
}
