package core;

/**
 * The window background of screens that choose none (BaseActivity.setWindowBackground).
 */
public final class WindowDefaults {

    public static int background = android.R.color.white;

    private WindowDefaults() {
    }
}
