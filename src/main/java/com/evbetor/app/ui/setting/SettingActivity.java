/*
 * Runs the settings screen: update checks, cache sizes and cache clearing, the page-flip animation
 * choice, the push opt-in, and links to the about and auto-subscribe screens. onCreate creates the
 * CacheManager, the preferences and the settings store before bindActions. bindActions wires
 * throttled clicks and subscribes to the manager's update and cache-size streams.
 * initFlipAnimation must run before setupListeners, because setupListeners uses flipDialog. Every
 * subscription made in bindActions goes into one CompositeDisposable, which onDestroy clears.
 */
package com.evbetor.app.ui.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.domain.ResourceState;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.FlipAnimationDialog;
import com.evbetor.app.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.setting_about)
  View mAbout;

  @BindView(R.id.setting_subscribe)
  View mAutoSubscribe;

  @BindView(R.id.setting_flip_animation)
  View mFlipAnimation;

  @BindView(R.id.setting_clear_image_cache)
  View mClearImageCache;

  @BindView(R.id.setting_clear_book_cache)
  View mClearBookCahce;

  @BindView(R.id.setting_update)
  View mUpdate;

  @BindView(R.id.setting_receive_push)
  SwitchCompat mReceivePush;

  @BindView(R.id.setting_check_update_progress)
  ProgressBar mCheckUpdateProgress;

  @BindView(R.id.setting_flip_value)
  TextView mFlipValue;

  @BindView(R.id.setting_image_cache_size)
  TextView mImageCacheSize;

  @BindView(R.id.setting_book_cache_size)
  TextView mBookCacheSize;

  /**
   * Holds every subscription made in bindActions, so that clearing it releases them all together.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * The private "preference" file; this screen writes only the hash of an offered update to it,
   * under "apk_hash".
   */
  private SharedPreferences prefs;
  private CacheManager cacheManager;
  private AnimatorRenderFactory settingsStore;
  /**
   * Created in initFlipAnimation and null until then; clicks on the flip row call show on it.
   */
  FlipAnimationDialog flipDialog;

  public static void start(Context context) {
    Intent starter = new Intent(context, SettingActivity.class);
    context.startActivity(starter);
  }

  private void bindActions() {
    // throttleFirst keeps the first click in each 400 ms window and drops the rest, so a double
    // tap starts only one check. The progress bar is shown before the check is requested and is
    // hidden by the update stream below.
    Disposable b = RxView.clicks(mUpdate)
        .throttleFirst(400, TimeUnit.MILLISECONDS)
        .doOnNext(v -> mCheckUpdateProgress.setVisibility(View.VISIBLE))
        .subscribe(v -> cacheManager.refreshUpdate());
    disposables.add(b);

    b = RxView.clicks(mAutoSubscribe)
        .throttleFirst(400, TimeUnit.MILLISECONDS)
        .subscribe(v -> SubscribeSettingActivity.start(this));
    disposables.add(b);

    b = RxView.clicks(mFlipAnimation)
        .throttleFirst(400, TimeUnit.MILLISECONDS)
        .subscribe(v -> flipDialog.show());
    disposables.add(b);
    b = RxView.clicks(mAbout)
        .throttleFirst(400, TimeUnit.MILLISECONDS)
        .subscribe(v -> AboutActivity.start(this));
    disposables.add(b);

    // Each clear method is handed to the confirmation dialog as its callback instead of being run
    // directly on the click.
    b = RxView.clicks(mClearImageCache).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(
        v -> DialogUtils.showConfirmDialog(this, "清除图片缓存会增加流量消耗，确定清除吗？", this::clearImageCache));
    disposables.add(b);
    b = RxView.clicks(mClearBookCahce).throttleFirst(400, TimeUnit.MILLISECONDS).subscribe(
        v -> DialogUtils.showConfirmDialog(this, "确定要删除所有已缓存的书籍和章节数据吗？", this::clearBookCache));
    disposables.add(b);

    // Only a successful check that reports a newer version code opens the dialog.
    b = cacheManager.observeUpdate()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(it -> mCheckUpdateProgress.setVisibility(View.GONE))
        .filter(result -> {
          // Worked case: a failed result is shown as a toast and dropped. On success, a remote
          // versionCode of 12 against an installed 12 is dropped with an "already latest" toast,
          // while 13 passes on to the dialog.
          boolean flag = result.getState() == ResourceState.SUCCESS;
          if (!flag) {
            ToastUtil.show(getApplicationContext(), result.getMessage());
          } else {
            flag &= result.getData().versionCode > SystemUtils.getVersionCode(this);
            if (!flag) {
              ToastUtil.show(getApplicationContext(), "当前已是最新版本");
            }
          }
          return flag;
        })
        .map(Resource::getData)
        .subscribe(update -> {
          // The hash is stored before the user chooses, so it stays saved even if the dialog is
          // cancelled.
          prefs.edit().putString("apk_hash", update.hash).apply();
          final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本")
              .setMessage(String.format("%s 版本新特性：\n%s", update.versionName, update.note))
              .setPositiveButton("立即下载", (dialogInterface, which) -> {
                // Without storage permission, a request is made and nothing is downloaded.
                // onRequestPermissionsResult then runs the check again by clicking the update row.
                if (checkStoragePermission()) {
                  ToastUtil.show(getApplicationContext(), "后台下载中，请在通知栏查看");
                  // The file name joins the app name and the version name, for example
                  // "App-1.3.apk".
                  SystemUtils.downloadApk(this, update.url,
                      getResources().getString(R.string.app_name) + "-" + update.versionName
                          + ".apk");
                }
              })
              .setNegativeButton("取消", null)
              .create();
          // A touch outside the dialog does not close it, so the user has to choose a button.
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }, Throwable::printStackTrace);
    disposables.add(b);

    b = cacheManager.observeBookCacheSize().observeOn(AndroidSchedulers.mainThread())
        .doOnNext(mBookCacheSize::setText)
        .subscribe();
    disposables.add(b);

    b = cacheManager.observeImageCacheSize().observeOn(AndroidSchedulers.mainThread())
        .doOnNext(mImageCacheSize::setText)
        .subscribe();
    disposables.add(b);
  }

  private void clearBookCache() {
    final LoadingDialog dialog = new LoadingDialog(this);
    dialog.setMessage("正在清除书籍数据");
    dialog.show();
    // The loading dialog closes on the first result, whatever its value, and the label is set to
    // "0KB" instead of being measured again.
    cacheManager.clearBooks(getFilesDir()).observeOn(AndroidSchedulers.mainThread())
        .doOnNext(result -> dialog.dismiss())
        .doOnNext(result -> mBookCacheSize.setText("0KB"))
        .subscribe();
  }

  private void clearImageCache() {
    // The disk cache is cleared on an io thread inside fromCallable; the label is set to "0KB"
    // right away, without waiting for that work to finish.
    Observable.fromCallable(() -> {
      Glide.get(this).clearDiskCache();
      return true;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    mImageCacheSize.setText("0KB");
  }

  private void setupListeners() {
    flipDialog.setSelectListener((dialog, which) -> {
      // which is the position chosen in the dialog and indexes FlipAnimation in declaration order,
      // so the dialog's entries must follow that order; for example, which 0 picks the first
      // constant.
      FlipAnimation animation = FlipAnimation.values()[which];
      mFlipValue.setText(animation.getDesc());
      settingsStore.setFlipAnimation(animation);
    });
    // The saved state is set in initFlipAnimation before this listener is attached, so restoring
    // it makes no push call. Only a later flip subscribes to or unsubscribes from the "recommend"
    // topic and saves the choice.
    mReceivePush.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        MiPushClient.subscribe(getApplicationContext(), "recommend", null);
      } else {
        MiPushClient.unsubscribe(getApplicationContext(), "recommend", null);
      }
      settingsStore.setReceivePush(isChecked);
    });
  }

  private boolean checkStoragePermission() {
    // Returns true only when write access to external storage is already granted. Below API 23 no
    // runtime request is made, and the method simply returns false.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (Build.VERSION.SDK_INT >= 23) {
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
      }
      return false;
    }
    return true;
  }

  private void initFlipAnimation() {
    FlipAnimation animation = settingsStore.getFlipAnimation();
    mFlipValue.setText(animation.getDesc());
    flipDialog = new FlipAnimationDialog(this, animation);
    mReceivePush.setChecked(settingsStore.isReceivePush());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_act);
    ButterKnife.bind(this);

    mToolbar.setTitle("设置");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // These must exist before bindActions runs, because its streams and click handlers use
    // cacheManager and prefs.
    cacheManager = new CacheManager(RepositoryProvider.getRepository(this));
    prefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
    settingsStore = new AnimatorRenderFactory(getApplicationContext());
    cacheManager.setCacheDir(getFilesDir());
    cacheManager.setGlideCacheDir(Glide.getPhotoCacheDir(this));
    bindActions();
    initFlipAnimation();
    setupListeners();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The page end is logged before the session pause, the reverse of onResume, which starts the
    // session before the page.
    MobclickAgent.onPageEnd("setting");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A grant of the first requested permission runs the update check again, so the download
    // dialog can be offered once more; a denial or an empty result shows a toast asking for
    // storage access.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mUpdate.performClick();
    } else {
      ToastUtil.show(getApplicationContext(), "请开启存储权限后下载更新");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("setting");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The update check and the clicks end with the screen, so none reaches it once it is closed.
    disposables.clear();
  }
}
