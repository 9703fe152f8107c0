package com.evbetor.app.util;

import android.text.TextUtils;

public class MonthUtils {

    /**
     * Null-safe text equality: two nulls are equal, null and "" are not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
