package patterns;

/**
 * Where a floating window (floatwindow.FloatWindowManager) shows: only over the activity that
 * created it, only while the app is in front, or all the time (also over other apps; needs the
 * overlay permission).
 */
public enum ShowPattern {
    CURRENT_ACTIVITY,
    FOREGROUND,
    ALL_TIME
}
