package app.im.callbacks;

import android.app.Activity;

/**
 * A single-method callback that is handed an Activity.
 */
public interface ActivityCallback {
    void onActivity(Activity activity);

    /** Restarts the app from its first screen, finishing the task of the given activity. */
    void restartApp(Activity activity);
}
