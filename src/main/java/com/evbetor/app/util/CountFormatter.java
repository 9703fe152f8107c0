package com.evbetor.app.util;

import java.util.Locale;

/**
 * Counts as the store shows them: under ten thousand as is, above in 万 with one decimal, e.g.
 * 123456 gives "12.3万".
 */
public class CountFormatter {

    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }
}
