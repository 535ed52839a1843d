package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

/**
 * Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan:autosize is not served). Like the
 * library, it scales the density of the given resources so that the screen width equals the
 * design width that the manifest gives in the application meta-data "design_width_in_dp". Without
 * that meta-data the resources keep the system density.
 */
public final class AutoSizeCompat {
    public static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";

    /** Design width read once from the manifest; 0 = not read yet, -1 = none given. */
    private static int designWidthInDp;

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null) {
            return;
        }
        int designWidth = designWidthInDp();
        if (designWidth <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (screenWidth <= 0) {
            return;
        }
        float targetDensity = screenWidth * 1.0f / designWidth;
        // Text keeps the user's font scale relative to the system density.
        float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
        metrics.density = targetDensity;
        metrics.densityDpi = (int) (targetDensity * 160);
        metrics.scaledDensity = targetDensity * fontScale;
    }

    private static synchronized int designWidthInDp() {
        if (designWidthInDp != 0) {
            return designWidthInDp;
        }
        designWidthInDp = -1;
        try {
            Application app = Utils.getApp();
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, 0) > 0) {
                designWidthInDp = info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP);
            }
        } catch (Exception ignored) {
            // No application or no meta-data: adaptation stays off.
        }
        return designWidthInDp;
    }
}
