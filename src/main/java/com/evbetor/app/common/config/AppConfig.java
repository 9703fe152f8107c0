/*
 * Holds process-wide configuration in static fields filled by two entry points. initialize reads
 * the distribution channel, sets up analytics, records version info and warms the DNS cache.
 * initDeviceId must run before getExternalDir or getSubCacheDir, because it sets the directory
 * paths they build on.
 */
package com.evbetor.app.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.meituan.android.walle.f;
import com.evbetor.thirdparty.httpdns.DnsCache;

import java.io.File;
import java.net.URI;

public class AppConfig {
    public static String cacheDirPath;

    public static String externalDirPath;

    public static String channel;

    public static String channelFlag;

    public static String deviceId;

    public static int versionCode;

    public static String versionName;

    /**
     * Host of the app's own web pages (UrlConfig.hairUrl): the links the app opens itself.
     */
    public static final String host = URI.create(UrlConfig.hairUrl).getHost();

    public static File getExternalDir() {
        File file = new File(externalDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getSubCacheDir(String name) {
        File file = new File(cacheDirPath, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void initialize(Context context) {
        initChannel(context);
        initVersion(context);
        initDns(context);
    }

    /**
     * Directories are set up first because DeviceIdentity.getIdentity stores its file under
     * getExternalDir.
     */
    public static void initDeviceId(Context context) {
        initDirectories(context);
        deviceId = DeviceIdentity.getIdentity();
    }

    /**
     * The channel string comes from the APK's channel data and defaults to "Official&1", while the
     * installation file keeps the value from first launch. Both strings must split on "&" into
     * exactly two parts. With "Official&1" in both, app is "Official", channel is "1" and
     * channelFlag is "1". Any other shape falls back to "Official", "" and "1".
     */
    private static void initChannel(Context context) {
        String defVal = f.a(context, "Official&1");
        String major = defVal;
        String minor = DeviceIdentity.getInstallationId(context, defVal);
        String[] m = major.split("&");
        String[] n = minor.split("&");
        String app;
        if (n.length == 2 && m.length == 2) {
            app = m[0];
            channel = n[1];
            channelFlag = m[1];
        } else {
            app = "Official";
            channel = "";
            channelFlag = "1";
        }
        com.umeng.commonsdk.UMConfigure.init(context, "", app, 1, null);
        com.umeng.commonsdk.UMConfigure.setEncryptEnabled(true);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.setScenarioType(context, com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private static void initDns(Context context) {
        DnsCache.CACHE.init(context);
        DnsCache.CACHE.preLoad(UrlConfig.appHost);
    }

    /**
     * If the package lookup fails, the trace is printed and versionName stays null and versionCode
     * stays 0.
     */
    private static void initVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also creates "hai/cache" inside the cache directory, while cacheDirPath points at the cache
     * directory itself.
     */
    private static void initDirectories(Context context) {
        File cacheDir = context.getCacheDir();
        cacheDirPath = cacheDir.getAbsolutePath();
        File cacheFile = new File(cacheDir, "hai/cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        File externalDir = new File(Environment.getExternalStorageDirectory(), "NovelReader");
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        externalDirPath = externalDir.getAbsolutePath();
    }
}
