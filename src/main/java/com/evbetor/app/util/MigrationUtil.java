package com.evbetor.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the data left by an earlier install has been migrated, kept in the "preference" file.
 * Only an app installed over an earlier version has such data; a new install has none.
 */
public class MigrationUtil {

    private static final String KEY = "data_migrated";

    public static boolean needMigrate(Context context) {
        return !context.getSharedPreferences("preference", Context.MODE_PRIVATE)
                .getBoolean(KEY, false) && isUpdated(context);
    }

    public static void markMigrated(Context context) {
        context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY, true).apply();
    }

    /** An install over an earlier version: updated after it was first installed. */
    private static boolean isUpdated(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
