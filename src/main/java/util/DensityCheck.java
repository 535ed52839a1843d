package util;

import android.os.Looper;

/**
 * Whether the screen density may be adapted again right now. AutoSize changes the shared
 * DisplayMetrics, so it is only done on the main thread.
 */
public final class DensityCheck {

    private DensityCheck() {
    }

    public static boolean canConvert() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
