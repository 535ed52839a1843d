package com.evdarex.sliao.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters for icons of things not (yet) owned, such as medals and gifts.
 */
public final class ImageFilterUtils {

    /** No filter: the picture in its own colours. */
    public static final int FILTER_NONE = 0;
    /** Grey: the picture without colour. */
    public static final int FILTER_GREY = 3;

    private ImageFilterUtils() {
    }

    /**
     * Applies a filter by its number (FILTER_GREY greys the picture; FILTER_NONE and any other
     * number remove the filter).
     */
    public static void applyFilter(ImageView view, int filter) {
        if (filter == FILTER_GREY) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            view.clearColorFilter();
        }
    }

    public static void apply(ImageView view, int filter) {
        applyFilter(view, filter);
    }
}
