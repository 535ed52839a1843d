package com.evdarex.sliao.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/** View helpers. */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Makes {@code view} react to touches up to {@code extraDp} dp beyond its bounds on each side,
     * through a TouchDelegate on its parent (set once the view is laid out).
     */
    public static void expandTouchArea(View view, int extraDp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        int extra = SizeUtils.dp2px(extraDp);
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.left -= extra;
            bounds.top -= extra;
            bounds.right += extra;
            bounds.bottom += extra;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
