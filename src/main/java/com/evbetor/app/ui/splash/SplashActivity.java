/*
 * Shows a full-screen splash that first makes sure the storage permission is held, then either
 * runs a data migration or fetches an advertisement, and finally opens the main screen. onStart
 * checks the permission. Once it is granted, checkPermissionAndLoad chooses between migration,
 * bounded by a 3-second timeout, and loadAdvertising, which runs after a 1-second delay. An
 * unexpired ad tags the image view and starts a 3-second skip countdown. An expired ad, an error
 * or a finished countdown each call goToMain. The subscriptions made here share one
 * CompositeDisposable, which is cleared before navigating so that no pending stream can open
 * another screen.
 */
package com.evbetor.app.ui.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.MigrationUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import elritix.io.component.image.GlideApp;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.KITKAT;
import static android.os.Build.VERSION_CODES.M;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class SplashActivity extends AppCompatActivity {

  @BindView(R.id.chronometer) TextView mChronometerTextView;

  @BindView(R.id.splash_image) ImageView mSplashImage;

  private CompositeDisposable disposables;

  private SplashPresenter presenter;

  /**
   * Left empty so the back key does nothing while the splash is shown; the splash is left only
   * through the skip text, an ad, or the timers.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Tapping the countdown skips the wait; the view is disabled on the final tick, so only earlier
   * taps get here.
   */
  @OnClick(R.id.chronometer) public void onClickChronometer(View v) {
    goToMain();
  }

  /**
   * The tag is set only in loadAdvertising for an unexpired ad, so a tap before an ad arrives, or
   * without one, is ignored.
   */
  @OnClick(R.id.splash_image) public void onClickImage(View v) {
    if (v.getTag(com.evbetor.app.R.id.splash_subject_image) != null
        && v.getTag(com.evbetor.app.R.id.splash_subject_image) instanceof Advertising) {
      handleAdClick((Advertising) v.getTag(com.evbetor.app.R.id.splash_subject_image));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_act);
    ButterKnife.bind(this);
    // Hides the status and navigation bars in sticky immersive mode and lays content out behind
    // them; onWindowFocusChanged applies the same flags again.
    if (SDK_INT >= KITKAT) {
      int flags = getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_STABLE
          | getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | getWindow().getDecorView().SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | getWindow().getDecorView().SYSTEM_UI_FLAG_FULLSCREEN
          | getWindow().getDecorView().SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(flags);
    }
    // Created before onStart can run, so every later add has a container to go into.
    disposables = new CompositeDisposable();
    presenter = new SplashPresenter(RepositoryProvider.getRepository(this));
    presenter.subscribe();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Disposes pending countdown, migration and ad streams so their callbacks cannot start
    // MainActivity once this activity is gone.
    disposables.clear();
    presenter.unsubscribe();
  }

  @TargetApi(Build.VERSION_CODES.M) @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // An empty grantResults array, as from an interrupted request, is treated as a denial.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      checkPermissionAndLoad();
    } else {
      new AlertDialog.Builder(this).setMessage("我们使用存储权限是为了保存下载的书籍，不会使用其他个人数据，请放心授权。")
          .setTitle("权限提示")
          .setPositiveButton("开启权限", (dialog, which) -> {
            // While a rationale may still be shown, the request can simply be repeated; otherwise
            // the user has chosen not to be asked again, and only the app's settings page can
            // grant the permission.
            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
              requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 1);
            } else {
              Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
              // Builds "package:" followed by this app's package name, which opens that app's
              // details screen.
              intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
              startActivity(intent);
            }
          })
          .setOnCancelListener(dialog -> finish())
          .create()
          .show();
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override protected void onStart() {
    super.onStart();
    if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (SDK_INT >= M) {
        // True after an earlier denial that did not block further requests, so the explanation is
        // shown before asking again.
        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
          new AlertDialog.Builder(this).setMessage("我们使用存储权限是为了保存下载的书籍，不会使用其他个人数据，拒绝该权限会使得应用无法运行，请在在权限设置中开启。")
              .setTitle("权限提示")
              .setPositiveButton("开启权限",
                  (dialog, which) -> requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 1))
              .setOnCancelListener(dialog -> finish())
              .create()
              .show();
        } else {
          // The answer comes back through onRequestPermissionsResult with request code 1.
          requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 1);
        }
      }
    } else {
      // Runs on every start with the permission held, including a return from the settings page.
      checkPermissionAndLoad();
    }
  }

  /**
   * Focus changes such as dialogs or returning from settings can bring the bars back, so the
   * immersive flags are set again each time.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int flags = getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_STABLE
          | getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | getWindow().getDecorView().SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | getWindow().getDecorView().SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | getWindow().getDecorView().SYSTEM_UI_FLAG_FULLSCREEN
          | getWindow().getDecorView().SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      getWindow().getDecorView().setSystemUiVisibility(flags);
    }
  }

  private void checkPermissionAndLoad() {
    AppConfig.initDeviceId(this);
    // Migration and advertising are exclusive: when a migration is needed, main opens without
    // showing an ad.
    if (MigrationUtil.needMigrate(this)) {
      Disposable subscription = presenter.migrate()
          .observeOn(AndroidSchedulers.mainThread())
          .timeout(3000, TimeUnit.MILLISECONDS)
          .subscribe((migrated) -> {
            // Marked only after a successful emission, before navigating.
            MigrationUtil.markMigrated(SplashActivity.this);
            goToMain();
          }, (throwable) -> {
            goToMain();
          });
      disposables.add(subscription);
    } else {
      // Posting with a delay keeps the default splash on screen for at least one second before the
      // ad request starts.
      getWindow().getDecorView().postDelayed(this::loadAdvertising, 1000);
    }
  }

  private void loadAdvertising() {
    Disposable subscription = presenter.fetchAdvertising().subscribe((advertising) -> {
      // endTime is parsed with the given pattern; an ad past its end skips straight to main.
      if (!DateUtils2.isExpired(advertising.endTime, "yyyy-MM-dd HH:mm:ss")) {
        // This tag is what onClickImage reads to decide where a tap leads.
        mSplashImage.setTag(com.evbetor.app.R.id.splash_subject_image, advertising);
        loadSplashImage(advertising);
      } else {
        goToMain();
      }
    }, (throwable) -> {
      goToMain();
    });
    disposables.add(subscription);
  }

  /**
   * Both the placeholder and the error image are the default splash, so a failed cover still shows
   * something; the countdown starts whether or not loading succeeds.
   */
  private void loadSplashImage(Advertising advertising) {
    GlideApp.with(this)
        .load(advertising.cover)
        .apply(new RequestOptions().placeholder(R.drawable.img_splash_default).error(R.drawable.img_splash_default))
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // The skip text is shown only once the cover is ready; returning false lets Glide set
            // the drawable itself.
            mChronometerTextView.setVisibility(View.VISIBLE);
            return false;
          }

          @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
              boolean b) {
            // Returning false lets Glide show the error drawable; the countdown still leads to
            // main.
            return false;
          }
        })
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(mSplashImage);
    startCountdown();
  }

  private void startCountdown() {
    // Emits 0, 1, 2 and 3 one second apart, starting at once, then completes. The labels read 3 s,
    // 2 s, 1 s and 0 s, and main opens about three seconds in.
    Disposable subscription = Flowable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext((aLong) -> {
          // On the last value the label shows 0 s and is disabled, so a tap cannot trigger a
          // second goToMain.
          if (3 - aLong == 0) {
            mChronometerTextView.setEnabled(false);
          }
          mChronometerTextView.setText(String.format("跳过 %d s", 3 - aLong));
        })
        .doOnComplete(() -> goToMain())
        .subscribe();
    disposables.add(subscription);
  }

  /**
   * Reached from the skip tap, the countdown, migration and the ad callbacks. Clearing first
   * disposes the other streams so they cannot call again.
   */
  private synchronized void goToMain() {
    disposables.clear();
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  private void handleAdClick(Advertising advertising) {
    // SLOGAN, and any type not listed, leaves the countdown running.
    switch (advertising.type) {
      case "SLOGAN":
        break;
      case "BOOK":
        // Stops the countdown so it cannot open MainActivity on top of the book detail.
        disposables.clear();
        BookDetailActivity.launcher.start(this, advertising.bookId);
        finish();
        break;
      case "LINK":
        disposables.clear();
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Yields a URI of the form <reader scheme>://link.app?url=<ad url>, with the url encoded
        // as a query parameter.
        Uri uri = new Uri.Builder().scheme(getString(R.string.reader_url_scheme))
            .authority("link.app")
            .appendQueryParameter("url", advertising.url)
            .build();
        Intent linkIntent = new Intent("elritix.intent.action.APP_LINK", uri);
        linkIntent.addCategory(Intent.CATEGORY_DEFAULT);
        linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // MainActivity is stacked beneath the link handler, so pressing back from the link lands
        // on main.
        startActivities(new Intent[] { mainIntent, linkIntent });
        finish();
        break;
    }
  }
}
