package com.evbetor.app.util;

import android.content.Context;

/**
 * Whether the data left by an earlier install has been migrated, kept in the "preference" file.
 */
public class MigrationUtil {

    private static final String KEY = "data_migrated";

    public static boolean needMigrate(Context context) {
        return !context.getSharedPreferences("preference", Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }

    public static void markMigrated(Context context) {
        context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY, true).apply();
    }
}
