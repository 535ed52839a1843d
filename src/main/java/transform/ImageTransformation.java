/*
 * Glide transformation that draws the source scaled by 1/sampling into a small pooled bitmap. When
 * radius is above zero, it blurs that bitmap's pixel array with three horizontal and vertical
 * box-blur passes, using a temporary array. equals, hashCode and the disk cache key are built from
 * radius and sampling, so each setting is cached separately.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image (used for avatar backgrounds): the bitmap is first
 * scaled down by {@code sampling}, then box-blurred three times with {@code radius} (close to a
 * Gaussian), and Glide scales the small result up to the view. ImageLoader.loadRoundedThumbnail
 * uses radius 4, sampling 8.
 */
public class ImageTransformation extends BitmapTransformation {

    private static final String ID = "transform.ImageTransformation.1";

    public final int radius;
    public final int sampling;

    public ImageTransformation(int radius, int sampling) {
        // Radius 0 skips the blur. Sampling is at least 1, which keeps the divisions below
        // defined.
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, a 400x300 source with sampling 8 gives 50x37, since integer division drops
        // the remainder. max keeps a tiny source at least one pixel wide and high.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With the canvas scaled, drawing the full bitmap at 0,0 fills the small bitmap, and
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        if (radius > 0) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] tmp = new int[pixels.length];
            // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels,
            // so the result is in pixels when the loop ends.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, width, height, radius, true);
                boxBlur(tmp, pixels, width, height, radius, false);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        // lines is how many rows or columns are processed, and length is how many pixels each one
        // has.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // The first window covers indexes -r to r. Positions outside the line are skipped, so
            // edges average fewer pixels and no padding is added.
            for (int i = -r; i <= r; i++) {
                if (i < 0 || i >= length) {
                    continue;
                }
                int p = src[index(line, i, width, horizontal)];
                // >>> keeps alpha unsigned; the colour channels are masked to 0 to 255.
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // At output i the window is max(0,i-r) to min(length-1,i+r), so it always contains
                // i and count is never zero. Integer division rounds each channel down.
                dst[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // The window slides: pixel i-r leaves and i+r+1 enters. For r 1 and length 5,
                // output 0 averages pixels 0 and 1, and output 1 averages 0 to 2.
                int out = i - r;
                if (out >= 0) {
                    int p = src[index(line, out, width, horizontal)];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int in = i + r + 1;
                if (in < length) {
                    int p = src[index(line, in, width, horizontal)];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Row-major layout. Horizontal lines are rows, vertical lines are columns, so i steps by
        // width.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation
                && ((ImageTransformation) o).radius == radius
                && ((ImageTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Settings that are equal give equal hashes, which matches equals.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
