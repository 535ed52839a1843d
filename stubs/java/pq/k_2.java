package pq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import oq.d_2;

/**
 * Stand-in for the base tag style of an unserved rich-text tag library (obfuscated pq.k_2). It
 * measures a tag (d), draws its background (h) and its text (i); subclasses change any step.
 * The default is text on a filled rounded rectangle in the tag's colour.
 */
public class k_2 {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Measures tag: width = text + padding on both sides, height = line height + padding. */
    public void d(d_2 tag, TextPaint paint, boolean calculate) {
        if (!calculate) {
            return;
        }
        CharSequence text = tag.c == null ? "" : tag.c;
        Paint.FontMetrics fm = paint.getFontMetrics();
        tag.p = paint.measureText(text, 0, text.length()) + 2 * tag.n;
        tag.q = fm.descent - fm.ascent + tag.n;
    }

    /** Draws the background of tag with its top-left corner at (x, y). */
    public void h(d_2 tag, Canvas canvas, float x, float y) {
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(tag.k);
        float radius = tag.q / 2;
        canvas.drawRoundRect(new RectF(x, y, x + tag.p, y + tag.q), radius, radius, backgroundPaint);
    }

    /** Draws text inside tag; (x, y) is the tag's top-left corner. */
    public void i(d_2 tag, String text, Canvas c, float x, float y, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = y + tag.n / 2f - fm.ascent;
        c.drawText(text, x + tag.n, baseline, paint);
    }
}
