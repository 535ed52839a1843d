/*
 * Draws only bitmap sprites, always fitted and centred in the bounds. The library's drawer also
 * paints vector shapes and dynamic text and follows the hosting ImageView's scale type. Here the
 * ShapeEntity enums only keep their names.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import mc.l_2;

/**
 * Stand-in for the SVGA player's SVGADrawable (not served): draws one frame of a parsed movie,
 * scaled to fit its bounds. Bitmap sprites are drawn with their alpha, layout and transform.
 */
public class SVGADrawable extends Drawable {
    public final l_2 videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int currentFrame;
    private boolean cleared;

    public SVGADrawable(l_2 videoItem) {
        this.videoItem = videoItem;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int frame) {
        if (currentFrame != frame || cleared) {
            currentFrame = frame;
            cleared = false;
            invalidateSelf();
        }
    }

    public void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        float scale = Math.min(bounds.width() / videoItem.width, bounds.height() / videoItem.height);
        canvas.save();
        canvas.translate(bounds.left + (bounds.width() - videoItem.width * scale) / 2,
                bounds.top + (bounds.height() - videoItem.height * scale) / 2);
        canvas.scale(scale, scale);
        for (l_2.Sprite sprite : videoItem.sprites) {
            if (currentFrame >= sprite.frames.size() || sprite.imageKey == null) {
                continue;
            }
            l_2.Frame frame = sprite.frames.get(currentFrame);
            // A sprite keyed with .matte is drawn as its plain bitmap here rather than used as a
            // mask, as the library does.
            Bitmap bitmap = videoItem.images.get(sprite.imageKey.replace(".matte", ""));
            if (bitmap == null || frame.alpha <= 0f || frame.layout.isEmpty()) {
                continue;
            }
            canvas.save();
            canvas.concat(frame.transform);
            paint.setAlpha((int) (frame.alpha * 255));
            canvas.drawBitmap(bitmap, null, frame.layout, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
