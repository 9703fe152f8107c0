/*
 * Stateless static helpers over Android system services: window bar visibility, the app's version,
 * screen brightness, battery level, connectivity, the soft keyboard, and APK download and install.
 */
package com.evbetor.app.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

  static public void setFullScreen(View view) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Sets only the layout flags, so the bars stay visible while content draws behind them.
      int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      view.setSystemUiVisibility(flags);
    }
  }

  public static String getVersionName(Context context) {
    PackageManager manager = context.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // Null when the package is not found; getVersionCode returns 0 in the same case.
      return null;
    }
  }

  public static int getVersionCode(Context context) {
    PackageManager manager = context.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return 0;
    }
  }

  static public void setScreenBrightness(Window window, int brightness) {
    WindowManager.LayoutParams lp = window.getAttributes();
    // Maps 0–255 onto the window's 0.0–1.0 scale, so 128 gives about 0.502. Any negative value
    // gives a negative result, which makes the window follow the system brightness.
    lp.screenBrightness = brightness / 255.0f;
    window.setAttributes(lp);
  }

  static public int getScreenBrightness(Context context) {
    ContentResolver resolver = context.getContentResolver();
    int brightness = 0;
    try {
      // The system setting is on a 0–255 scale; 0 is returned when it is missing.
      brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException e) {
    }
    return brightness;
  }

  static public float getBatteryLevel(Context context, BroadcastReceiver receiver) {
    // ACTION_BATTERY_CHANGED is sticky, so the last broadcast comes back at once. A non-null
    // receiver stays registered until the caller unregisters it.
    Intent batteryIntent = context.registerReceiver(receiver,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    // For example, level 45 and scale 100 give 0.45. With no sticky intent the result is 1.0.
    return batteryIntent != null
        ? (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        : 1.0f;
  }

  public static void hideSystemUi(View decor) {
    // Keeps the existing flags; below KITKAT nothing is applied, because the set call sits inside
    // the version check.
    int uiOptions = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      decor.setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
  }

  /**
   * Undoes hideSystemUi: the bars show again and stay.
   */
  public static void showSystemUi(View decor) {
    // Clears only the hiding flags and keeps the layout flags, so content stays laid out under the
    // bars and does not jump.
    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LOW_PROFILE));
  }

  /**
   * Whether the device has a connected network, as the like buttons check before sending.
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null manager or no active network gives false.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static void toggleSoftInput(View focusedView, boolean isShow) {
    // Hiding needs the view's window token, while showing passes the view itself.
    IBinder token = focusedView.getWindowToken();
    InputMethodManager imm =
        (InputMethodManager) focusedView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (isShow) {
      if (imm != null) {
        imm.showSoftInput(focusedView, 0);
      }
    } else {
      if (imm != null) {
        imm.hideSoftInputFromWindow(token, 0);
      }
    }
  }

  /**
   * Queues the download with the system DownloadManager and returns at once; the returned download
   * id is discarded.
   */
  public static void downloadApk(Context context, String url, String fileName) {
    DownloadManager downloadManager =
        (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    Uri uri = Uri.parse(url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setMimeType("application/vnd.android.package-archive");
    // 设置下载文件是否可以被媒体扫描器找到
    request.allowScanningByMediaScanner();

    request.setTitle(fileName);

    // set the file name and location
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

    // Keeps a notification during the download and after it completes.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // Either Wi-Fi or mobile data may be used.
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
        | DownloadManager.Request.NETWORK_MOBILE);

    downloadManager.enqueue(request);
  }

  public static void installApk(Context context, Uri apk) {
    Intent installIntent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets a non-activity context start the installer. The read grant lets the installer
    // open a content URI.
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    installIntent.setDataAndType(apk, "application/vnd.android.package-archive");
    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(installIntent);
  }
}
