package pq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import oq.d_2;

/**
 * Stand-in for the tag span of an unserved rich-text tag library (obfuscated pq.b_2): it replaces
 * a range of text with a tag drawn by a style (pq.k_2). Its listener (a_2) may change the tag
 * before it is measured (b) and hears when it has been drawn (a; replace = the tag shows other
 * text than the range it replaces).
 */
public class b_2 extends ReplacementSpan {
    public interface a_2 {
        void a(d_2 tag, boolean replace);

        void b(d_2 tag);
    }

    public final d_2 tag;
    public final k_2 style;
    public final a_2 listener;
    private boolean prepared;

    public b_2(d_2 tag, k_2 style, a_2 listener) {
        this.tag = tag;
        this.style = style;
        this.listener = listener;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!prepared) {
            prepared = true;
            if (tag.c == null) {
                tag.c = text.subSequence(start, end);
            }
            if (listener != null) {
                listener.b(tag);
            }
        }
        TextPaint textPaint = paint instanceof TextPaint ? (TextPaint) paint : new TextPaint(paint);
        style.d(tag, textPaint, true);
        if (fm != null) {
            Paint.FontMetricsInt own = paint.getFontMetricsInt();
            fm.ascent = own.ascent;
            fm.descent = own.descent;
            fm.top = own.top;
            fm.bottom = own.bottom;
        }
        return Math.round(tag.p);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float tagTop = top + Math.max(0, (bottom - top - tag.q) / 2);
        style.h(tag, canvas, x, tagTop);
        String content = tag.c == null ? "" : tag.c.toString();
        style.i(tag, content, canvas, x, tagTop, paint);
        if (listener != null) {
            listener.a(tag, !content.contentEquals(text.subSequence(start, end)));
        }
    }
}
