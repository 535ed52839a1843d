/*
 * Gives SpanBuilderBase a concrete type, with constructors and static factories for a builder with
 * or without a TextView.
 */
package app.media;

import android.widget.TextView;

/**
 * Styled text for a TextView, segment by segment; see SpanBuilderBase.
 */
public class SpannableBuilder extends SpanBuilderBase<SpannableBuilder> {

    /**
     * With no target, build only returns the text and appendImage adds nothing, since it needs the
     * view's context.
     */
    public SpannableBuilder() {
        super(null);
    }

    public SpannableBuilder(TextView target) {
        super(target);
    }

    /**
     * with, of and create(TextView) behave identically; each returns a fresh builder bound to the
     * view.
     */
    public static SpannableBuilder with(TextView target) {
        return new SpannableBuilder(target);
    }

    public static SpannableBuilder of(TextView target) {
        return new SpannableBuilder(target);
    }

    public static SpannableBuilder create(TextView target) {
        return new SpannableBuilder(target);
    }
}
