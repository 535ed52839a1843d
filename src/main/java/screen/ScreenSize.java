package screen;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * The device screen's size in px (the whole screen, for bounding dragged views).
 */
public final class ScreenSize {
    private ScreenSize() {
    }

    public static int getWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
