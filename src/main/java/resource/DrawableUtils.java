package resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resources read through the application context: drawables by id and text files from assets.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * The drawable (or mipmap) with this id, themed by the application context.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(Utils.getApp(), resId);
    }

    /**
     * The whole asset at this path decoded with the charset, or null when it cannot be read.
     */
    public static String readAssetsToString(String assetPath, String charsetName) {
        Context context = Utils.getApp();
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
            return null;
        }
    }
}
