package keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: hiding it and following its height.
 */
public final class KeyboardUtils {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        KeyboardHelper.hideSoftInput(view);
    }

    public static void hide(Activity activity) {
        KeyboardHelper.hideSoftInput(activity);
    }

    /**
     * Lets the window resize for the keyboard instead of being covered by it.
     */
    public static void setupWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Reports the keyboard height (0 when hidden) each time it changes, measured as the part of the
     * activity's window covered at the bottom.
     */
    public static void addKeyboardListener(Activity activity, KeyboardHeightListener listener) {
        View decor = activity.getWindow().getDecorView();
        int[] last = {-1};
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int navBar = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    if (insets != null) {
                        navBar = insets.getStableInsetBottom();
                    }
                }
                int covered = Math.max(0, decor.getRootView().getHeight() - visible.bottom - navBar);
                if (covered != last[0]) {
                    last[0] = covered;
                    listener.onKeyboardHeightChanged(covered);
                }
            }
        });
    }
}
