package com.evdarex.sliao.util;

import android.widget.ImageView;

/**
 * The icon colour filter under the name the profile pages import; the filters are
 * ImageFilterUtils'.
 */
public final class CreateDynamicClickListener {

    private CreateDynamicClickListener() {
    }

    public static void apply(ImageView view, int filter) {
        ImageFilterUtils.applyFilter(view, filter);
    }

    public static void applyFilter(ImageView view, int filter) {
        ImageFilterUtils.applyFilter(view, filter);
    }
}
