/*
 * Reads the channel value embedded in the installed APK file, found through
 * ApplicationInfo.sourceDir. It returns null, or a caller-supplied default, when none is found.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public final class f {

    public static ChannelInfo a(Context context) {
        String sourceDir = b(context);
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.get(new File(sourceDir));
    }

    /**
     * Falls back to name only when no ChannelInfo is read; AppConfig passes "Official&1".
     */
    public static String a(Context context, String name) {
        ChannelInfo info = a(context);
        if (info != null) {
            return info.getChannel();
        } else {
            return name;
        }
    }

    /**
     * Any Throwable while reading ApplicationInfo is swallowed and yields null.
     */
    private static String b(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }
        } catch (Throwable ignored) {
        }
        return sourceDir;
    }
}
