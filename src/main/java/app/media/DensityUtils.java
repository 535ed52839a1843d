/*
 * Converts between dp and pixels, using either the application context or a given one; dp to px is
 * handled by AutoSizeUtils.
 */
package app.media;

import android.content.Context;

import me.jessyan.autosize.utils.AutoSizeUtils;
import com.blankj.utilcode.util.Utils;

public class DensityUtils {
    public static int dpToPxApp(float dpValue) {
        return dpToPxWithContext(Utils.getApp(), dpValue);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        return AutoSizeUtils.dp2px(context, dpValue);
    }

    public static int pxToDpApp(float pxValue) {
        return pxToDpWithContext(Utils.getApp(), pxValue);
    }

    public static int pxToDpWithContext(Context context, float pxValue) {
        // Rounds by adding 0.5 before the int cast. For example, 100 px at density 3 gives 33.33 +
        // 0.5, which casts to 33.
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
