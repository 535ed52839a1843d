/*
 * Glide transformation that draws the source through a clamped BitmapShader onto a pooled bitmap
 * of the same size. It first paints a rounded rect inset by margin, then paints a plain rect over
 * the half whose corners must stay square. equals, hashCode and the disk cache key all depend on
 * radius, margin and position, so transforms with different settings are cached apart.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of the picture on one side (or all around) with the
 * given radius in px, inset by margin px; the other corners stay square. Used for the top of the
 * share card banner (radius 50, side TOP).
 */
public class GlideCircleTransform extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum Position {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * This string is part of both hashCode and the disk cache key.
     */
    private static final String ID = "transform.GlideCircleTransform.1";

    public final int radius;
    public final int margin;
    public final Position position;

    public GlideCircleTransform(int radius, int margin, Position position) {
        // Negative radius or margin is clamped to 0, and a null position means rounding all four
        // corners.
        this.radius = Math.max(0, radius);
        this.margin = Math.max(0, margin);
        this.position = position == null ? Position.ALL : position;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output size follows the source, not outWidth and outHeight, and the margin band is
        // never drawn on.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float left = margin;
        float top = margin;
        float right = width - margin;
        float bottom = height - margin;
        float r = radius;
        // All four corners are rounded first; the switch below then covers the ones that should be
        // square.
        canvas.drawRoundRect(new RectF(left, top, right, bottom), r, r, paint);
        // Square off the corners that are not on the rounded side.
        switch (position) {
            case TOP:
                // For a 200x100 image with radius 50 and margin 0, this rect runs from y 50 to 100
                // and covers both bottom corners. min keeps top at or above bottom when the radius
                // is larger than the height.
                canvas.drawRect(new RectF(left, Math.min(bottom, top + r), right, bottom), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(left, top, right, Math.max(top, bottom - r)), paint);
                break;
            case LEFT:
                canvas.drawRect(new RectF(Math.min(right, left + r), top, right, bottom), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(left, top, Math.max(left, right - r), bottom), paint);
                break;
            default:
                break;
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransform)) {
            return false;
        }
        GlideCircleTransform other = (GlideCircleTransform) o;
        return other.radius == radius && other.margin == margin && other.position == position;
    }

    @Override
    public int hashCode() {
        // Fields that are equal give equal hashes, which matches equals.
        return ID.hashCode() + radius * 10000 + margin * 100 + position.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Slashes separate the fields, so radius 1 with margin 23 gives a different key from
        // radius 12 with margin 3.
        messageDigest.update((ID + radius + "/" + margin + "/" + position).getBytes(StandardCharsets.UTF_8));
    }
}
