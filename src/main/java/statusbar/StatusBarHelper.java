package statusbar;

import android.app.Activity;

import app.display.StatusBarUtils;

/**
 * The status bar under the name the chat and album screens use; the work is app.display.StatusBarUtils':
 * apply lays the screen under a transparent status bar (the layout's own status view keeps the
 * space), getHeight is the bar's height in px.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void apply(Activity activity) {
        StatusBarUtils.setTransparent(activity);
    }

    public static int getHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }
}
