/*
 * Draws each tag as an outlined rounded rectangle. Before the base measuring step it forces one
 * value, then at draw time it strokes the outline using the tag's k value as color and zeroes that
 * value afterwards.
 */
package dialog.exit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;

import app.media.DensityUtils;

import oq.d_2;
import pq.b_2;

public class RoundRectStrokeStyle extends pq.k_2 {

    /**
     * Shared listener: a() does nothing, while b() replaces tag.c with an empty string whenever it
     * holds a Spanned and leaves other values alone.
     */
    public static b_2.a_2 DEFAULT_LISTENER = new b_2.a_2() {

        @Override
        public void a(d_2 tag, boolean replace) {
        }

        @Override
        public void b(d_2 tag) {
            if (tag.c instanceof Spanned) {
                tag.c = "";
            }
        }
    };

    public final Paint strokePaint = new Paint();

    @Override
    public void d(d_2 tag, TextPaint paint, boolean calculate) {
        // Set before super.d runs, so the base step always sees 10 here, whatever the tag held
        // before.
        tag.n = 10;
        super.d(tag, paint, calculate);
    }

    @Override
    public void h(d_2 tag, Canvas canvas, float x, float y) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(tag.k);
        // The outline spans tag.p by tag.q from the draw origin and uses an 80dp corner radius on
        // both axes, converted to pixels at draw time.
        RectF rectF = new RectF(x, y, x + tag.p, y + tag.q);
        canvas.drawRoundRect(rectF, DensityUtils.dpToPxApp(80.0F), DensityUtils.dpToPxApp(80.0F), strokePaint);
        tag.k = 0;//清除掉
        canvas.save();
    }

    @Override
    public void i(d_2 tag, String text, Canvas c, float x, float y, Paint paint) {

    }
}
