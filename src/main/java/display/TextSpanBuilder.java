package display;

import android.widget.TextView;

import app.media.SpanBuilderBase;

/**
 * Styled text, segment by segment (see app.media.SpanBuilderBase); built for a TextView or, with
 * the no-argument constructor, only as text.
 */
public class TextSpanBuilder extends SpanBuilderBase<TextSpanBuilder> {

    public TextSpanBuilder() {
        super(null);
    }

    public TextSpanBuilder(TextView target) {
        super(target);
    }

    public static TextSpanBuilder with(TextView target) {
        return new TextSpanBuilder(target);
    }

    public static TextSpanBuilder of(TextView target) {
        return new TextSpanBuilder(target);
    }
}
