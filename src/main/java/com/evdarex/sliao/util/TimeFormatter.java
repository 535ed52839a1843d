package com.evdarex.sliao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages, dynamics and logs as text, durations as m:ss, and "yyyy-MM-dd" dates from
 * text fields back into calendars. Times are milliseconds since the epoch.
 */
public final class TimeFormatter {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private TimeFormatter() {
    }

    /**
     * A time in list style: "HH:mm" today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd HH:mm"
     * before that.
     */
    public static String formatTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    public static String format(long timeMillis) {
        return formatTime(timeMillis);
    }

    /**
     * The day of a time, "yyyy-MM-dd".
     */
    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Milliseconds as minutes and seconds: 65000 gives "1:05". Negative values count as 0.
     */
    public static String formatDuration(long millis) {
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%d:%02d", s / 60, s % 60);
    }

    /**
     * A "yyyy-MM-dd" date as a calendar at the start of that day. Text that does not parse gives
     * today.
     */
    public static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            return calendar;
        }
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        } catch (ParseException e) {
            // falls back to now
        }
        return calendar;
    }

    public static Calendar parseToCalendar(String date) {
        return toCalendar(date);
    }

    public static Calendar parseDate(String date) {
        return toCalendar(date);
    }
}
