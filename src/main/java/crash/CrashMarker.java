package crash;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The marker file whose modification time tells a new activity that the app has just crashed:
 * BaseActivity treats a marker touched within the last four seconds as a crash restart.
 */
public final class CrashMarker {

    public static final String FILE_NAME = "crash.marker";

    private CrashMarker() {
    }

    public static String getFilePath() {
        return new File(Utils.getApp().getFilesDir(), FILE_NAME).getPath();
    }
}
