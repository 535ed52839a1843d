package display;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

/**
 * Screen-size helpers on the app context: dp to px (rounded) and the status bar height.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float pxToDp(float px) {
        return px / density();
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    /** The status bar height in px (the platform dimen), 0 when the platform has none. */
    public static int getStatusBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static float density() {
        return resources().getDisplayMetrics().density;
    }

    private static Resources resources() {
        try {
            return Utils.getApp().getResources();
        } catch (RuntimeException e) {
            return Resources.getSystem();
        }
    }
}
