package app.text;

import text.StringFormatter;

/**
 * Resource format strings filled in for display (the gift dialog's target tip, voice durations);
 * the same formatting as text.StringFormatter.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String format(String format, Object... args) {
        return StringFormatter.format(format, args);
    }
}
