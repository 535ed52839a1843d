package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The drawable a failed image load shows (the image previews pass it to their load callbacks).
 */
public final class ErrorDrawables {
    private ErrorDrawables() {
    }

    public static Drawable getErrorDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
