package resource;

import com.blankj.utilcode.util.Utils;

import app.display.StatusBarUtils;

/**
 * Screen measures the dialogs and profile screens need: the status bar height (as
 * app.display.StatusBarUtils) and the screen width, in px.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }

    public static int getScreenWidth(android.content.Context context) {
        return (context != null ? context : Utils.getApp()).getResources().getDisplayMetrics().widthPixels;
    }
}
