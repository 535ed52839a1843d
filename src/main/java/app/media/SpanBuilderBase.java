package app.media;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Builds styled text piece by piece. Each append (or text) adds a segment; the style calls that
 * follow apply to that last segment. build/create/apply returns the text and, when the builder was
 * made for a TextView, sets it there (turning on link clicks when a segment is clickable).
 */
public abstract class SpanBuilderBase<B extends SpanBuilderBase<B>> {

    public final TextView target;
    public final SpannableStringBuilder text = new SpannableStringBuilder();
    public int segmentStart;
    public int segmentEnd;
    public boolean clickable;

    protected SpanBuilderBase(TextView target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B append(CharSequence part) {
        segmentStart = text.length();
        if (part != null) {
            text.append(part);
        }
        segmentEnd = text.length();
        return self();
    }

    public B text(CharSequence part) {
        return append(part);
    }

    /**
     * Ends the current segment. The next append starts a new one anyway, so this only marks the
     * boundary in a chain.
     */
    public B segment() {
        segmentStart = text.length();
        segmentEnd = text.length();
        return self();
    }

    /**
     * Applies any span object to the last segment.
     */
    public B span(Object span) {
        if (segmentEnd > segmentStart) {
            text.setSpan(span, segmentStart, segmentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (span instanceof ClickableSpan) {
            clickable = true;
        }
        return self();
    }

    public B color(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public B setForegroundColor(int color) {
        return color(color);
    }

    public B setColor(int color) {
        return color(color);
    }

    /**
     * Text size of the last segment, in dp when dip is true, else in px.
     */
    public B size(int size, boolean dip) {
        return span(new AbsoluteSizeSpan(size, dip));
    }

    public B setFontSize(int size, boolean dip) {
        return size(size, dip);
    }

    public B setSize(int size, boolean dip) {
        return size(size, dip);
    }

    public B setFontSizePx(int size) {
        return size(size, false);
    }

    public B setClickSpan(ClickableSpan span) {
        return span(span);
    }

    /**
     * Makes the last segment a link in the given colour that calls the listener.
     */
    public B setClickSpan(int color, boolean underline, View.OnClickListener listener) {
        return span(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
    }

    public B appendClickable(int color, boolean underline, View.OnClickListener listener) {
        return setClickSpan(color, underline, listener);
    }

    /**
     * Adds an image (a drawable resource, drawn at its own size) as its own segment.
     */
    public B appendImage(int drawableRes) {
        if (target == null) {
            return self();
        }
        Drawable drawable = ContextCompat.getDrawable(target.getContext(), drawableRes);
        if (drawable == null) {
            return self();
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        append(" ");
        return span(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE));
    }

    public SpannableStringBuilder build() {
        if (target != null) {
            if (clickable) {
                target.setMovementMethod(LinkMovementMethod.getInstance());
                target.setHighlightColor(0);
            }
            target.setText(text);
        }
        return text;
    }

    public SpannableStringBuilder create() {
        return build();
    }

    public SpannableStringBuilder apply() {
        return build();
    }

    /** Font size in pixels for the last part (as setFontSizePx). */
    public B setFontSize(int sizePx) {
        return setFontSizePx(sizePx);
    }

    /** Appends the drawable {@code drawableRes} inline (as appendImage). */
    public B image(int drawableRes) {
        return appendImage(drawableRes);
    }
}
