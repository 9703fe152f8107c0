package com.evbetor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date strings as the server and the local database write them. A string that is empty or does
 * not match its pattern parses as 0.
 */
public class DateUtils2 {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    public static String formatTime(long millis) {
        return format(millis, TIME_PATTERN);
    }

    public static String formatDate(long millis) {
        return format(millis, DATE_PATTERN);
    }

    /**
     * The wall-clock time, as the reader's status line shows it.
     */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    public static long parseTime(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whether a time in "yyyy-MM-dd HH:mm:ss" lies less than duration ago.
     */
    public static boolean isWithin(String time, int duration, TimeUnit unit) {
        return isWithinFormatted(time, TIME_PATTERN, duration, unit);
    }

    public static boolean isWithinFormatted(String time, String pattern, int duration,
            TimeUnit unit) {
        long millis = parseTime(time, pattern);
        return millis > 0 && System.currentTimeMillis() - millis < unit.toMillis(duration);
    }

    public static boolean isToday(String time, String pattern) {
        long millis = parseTime(time, pattern);
        return millis > 0 && formatDate(millis).equals(formatDate(System.currentTimeMillis()));
    }

    public static boolean isSameDay(String time, String other, String pattern) {
        long first = parseTime(time, pattern);
        long second = parseTime(other, pattern);
        return first > 0 && second > 0 && formatDate(first).equals(formatDate(second));
    }

    /**
     * A time that does not parse counts as expired.
     */
    public static boolean isExpired(String time, String pattern) {
        return System.currentTimeMillis() >= parseTime(time, pattern);
    }

    /**
     * Seconds left on a short countdown, e.g. 59 gives "59s".
     */
    public static String formatDuration(long seconds) {
        return seconds + "s";
    }

    /**
     * Seconds left as days, hours, minutes and seconds of two digits each: 90061 gives
     * "01天01:01:01".
     */
    public static String formatCountdown(long seconds) {
        return String.format(Locale.CHINA, "%02d天%02d:%02d:%02d", seconds / 86400,
                seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }
}
