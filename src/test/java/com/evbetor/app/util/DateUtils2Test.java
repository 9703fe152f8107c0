/*
 * Unit tests of DateUtils2's string-based date helpers, each relative to the clock reading taken
 * when the test object is created. Strings are produced with formatDate or formatTime and read
 * back with a pattern. Null, empty or unparsable input is expected to give each helper's fallback
 * result: expired, false or 0.
 */
package com.evbetor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DateUtils2Test {

    private static final String DAY = "yyyy-MM-dd";
    /**
     * Read once per test instance, so every date in a test comes from the same moment.
     */
    private final long now = System.currentTimeMillis();

    @Test
    public void expiryCountsUnreadableDatesAsExpired() {
        assertFalse(DateUtils2.isExpired(DateUtils2.formatDate(now + TimeUnit.DAYS.toMillis(2)), DAY));
        assertTrue(DateUtils2.isExpired(DateUtils2.formatDate(now - TimeUnit.DAYS.toMillis(1)), DAY));
        assertTrue(DateUtils2.isExpired(null, DAY));
        // A slash-separated date does not parse under yyyy-MM-dd, so it counts as expired whatever
        // date it names.
        assertTrue(DateUtils2.isExpired("2030/01/01", DAY));
    }

    @Test
    public void todayAndSameDayCompareCalendarDays() {
        String today = DateUtils2.formatDate(now);
        String yesterday = DateUtils2.formatDate(now - TimeUnit.DAYS.toMillis(1));
        assertTrue(DateUtils2.isToday(today, DAY));
        assertFalse(DateUtils2.isToday(yesterday, DAY));
        // Appending a late time to today's date still gives the same calendar day as the current
        // formatted time.
        assertTrue(DateUtils2.isSameDay(today + " 23:59:59", DateUtils2.formatTime(now), "yyyy-MM-dd HH:mm:ss"));
        assertFalse(DateUtils2.isSameDay(yesterday, "", DAY));
    }

    @Test
    public void withinMeasuresFromNow() {
        assertTrue(DateUtils2.isWithin(DateUtils2.formatTime(now - TimeUnit.MINUTES.toMillis(59)), 1, TimeUnit.HOURS));
        assertFalse(DateUtils2.isWithin(DateUtils2.formatTime(now - TimeUnit.MINUTES.toMillis(61)), 1, TimeUnit.HOURS));
        assertFalse(DateUtils2.isWithin(null, 1, TimeUnit.HOURS));
        assertEquals(0, DateUtils2.parseTime("", DAY));
    }

    @Test
    public void countdownHasFourTwoDigitGroups() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, which is one day, one hour, one minute and one
        // second, each padded to two digits.
        assertEquals("01天01:01:01", DateUtils2.formatCountdown(90061));
    }
}
