package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and epoch-millisecond times as text in a given pattern.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * A time in milliseconds since the epoch in the pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String format(long timeMillis, String pattern) {
        return formatDate(new Date(timeMillis), pattern);
    }

    public static String formatMillis(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
}
