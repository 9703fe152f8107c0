/*
 * Sets up each process of the app at startup. onCreate does nothing inside LeakCanary's
 * heap-analysis process. Every other process installs LeakCanary and pins the font scale. Only the
 * main process registers push, publishes the instance, and then initialises logging, JS bridges,
 * AppConfig, Paper storage and the job scheduler, in that order.
 */
package com.evbetor.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.support.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.jsbridge.WebUrlHandler;
import com.evbetor.app.data.job.AppJobCreator;
import com.evbetor.app.data.job.BookshelfSyncJob;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.squareup.leakcanary.LeakCanary;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.paperdb.Paper;

import java.util.List;

public class EvbetorApp extends MultiDexApplication {

    /**
     * Set only in the main process, so it stays null in any other process of the app.
     */
    @SuppressLint("StaticFieldLeak")
    public static EvbetorApp instance;

    /**
     * Resets a copy of the current configuration to defaults, which leaves the font scale at 1.0,
     * and applies it to the app's Resources, so text sized from them does not follow the system
     * font-size setting.
     */
    private void configureFontScale() {
        final Resources resources = super.getResources();
        final Configuration config = new Configuration(resources.getConfiguration());
        config.fontScale = 1.0f;
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void initPaper(Context context) {
        Paper.init(context);
    }

    /**
     * True only when a running process has both this process's pid and the package name as its
     * process name; secondary processes carry other names.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        String current = getPackageName();
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid && current.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void initLogger() {
        Logger.init(getPackageName())
                .hideThreadInfo()
                .logLevel(LogLevel.NONE);
    }

    private void initJsBridge() {
        WebUrlHandler.registerBridges();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
            if (isMainProcess()) {
                MiPushClient.registerPush(this, "", "");
                instance = this;
                initLogger();
                initJsBridge();
                AppConfig.initialize(this);
                initPaper(this);
                // create must run before instance() is used, and the sync job is scheduled last,
                // once the job creator is registered.
                JobManager.create(this);
                JobManager.instance().addJobCreator(new AppJobCreator());
                BookshelfSyncJob.scheduleSync();
            }
            configureFontScale();
        }
    }
}
