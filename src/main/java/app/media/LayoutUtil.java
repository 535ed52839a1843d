package app.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Small changes to a view's size, margins and position. Methods that take a float take dp;
 * those that take an int size (setWidth, setHeight, setViewHeight) take px, as measured by the
 * caller. Views whose layout params are not margin params are left as they are where a margin is
 * asked for.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    private static int px(float dp) {
        return DensityUtils.dpToPxApp(dp);
    }

    public static void setWidth(View view, int widthPx) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = widthPx;
            view.setLayoutParams(params);
        }
    }

    public static void setHeight(View view, int heightPx) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = heightPx;
            view.setLayoutParams(params);
        }
    }

    public static void setHeight(View view, float heightDp) {
        setHeight(view, px(heightDp));
    }

    public static void setViewHeight(View view, int heightPx) {
        setHeight(view, heightPx);
    }

    public static void setWidthDp(View view, float widthDp) {
        setWidth(view, px(widthDp));
    }

    public static void setHeightDp(View view, float heightDp) {
        setHeight(view, px(heightDp));
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    public static void setTopMargin(View view, float topDp) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.topMargin = px(topDp);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(View view, float topDp) {
        setTopMargin(view, topDp);
    }

    public static void setMarginBottom(View view, float bottomDp) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.bottomMargin = px(bottomDp);
            view.setLayoutParams(params);
        }
    }

    /**
     * Left margin in px, for animations that move a view in from the side.
     */
    public static void setLeftMargin(View view, float leftPx) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.leftMargin = (int) leftPx;
            view.setLayoutParams(params);
        }
    }

    /**
     * Horizontal offset of a view from its place, as its left margin in dp.
     */
    public static void setHorizontalOffset(View view, float offsetDp) {
        ViewGroup.MarginLayoutParams params = margins(view);
        if (params != null) {
            params.leftMargin = px(offsetDp);
            view.setLayoutParams(params);
        }
    }

    /**
     * Vertical offset of a view from its place, as its top margin in dp.
     */
    public static void setVerticalOffset(View view, float offsetDp) {
        setTopMargin(view, offsetDp);
    }

    /**
     * The spacing above a list row's name in dp. The visitor lists call it with the same values
     * the visitor fragment passes to setMarginTop (24 without an info line, 16 with one).
     */
    public static void setTextSize(View view, float topDp) {
        setTopMargin(view, topDp);
    }

    /**
     * The spacing below a list row's time in dp, the counterpart of setTextSize (as setMarginBottom
     * in the visitor fragment).
     */
    public static void setTextSizeAlt(View view, float bottomDp) {
        setMarginBottom(view, bottomDp);
    }

    public static void setViewX(View view, float xPx) {
        view.setX(xPx);
    }

    public static void setViewY(View view, float yPx) {
        view.setY(yPx);
    }

    public static void setPosition(View view, int xPx, int yPx) {
        view.setX(xPx);
        view.setY(yPx);
    }

    /**
     * Shows an image resource as the picture of a background image view.
     */
    public static void applyBackground(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void loadBackground(ImageView view, int resId) {
        applyBackground(view, resId);
    }
}
