/*
 * Hosts the four main tabs behind a bottom navigation bar and switches between their fragments in
 * one container. The position in tabTags is both the bar position and the fragment tag, and
 * createFragment turns a tag into a new fragment. onCreate builds the bar and picks the start tab
 * from the launch Uri. It then creates the MainPresenter, which the update check, the optional
 * reader flow and the welfare load all need. Tab changes go through switchTab, which detaches the
 * shown fragment and reattaches a cached one or adds a new one. Every Rx subscription goes into
 * one CompositeDisposable, which onDestroy disposes after detaching the presenter.
 */
package com.evbetor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.TimingLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.ui.helper.ReaderHelper;
import com.evbetor.app.ui.accountcenter.AccountCenterFragment;
import com.evbetor.app.ui.bookrecommend.RecommendFragment;
import com.evbetor.app.ui.bookshelf.BookshelfFragment;
import com.evbetor.app.ui.bookstore.BookStoreFragment;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ExitDialog;
import com.evbetor.app.view.WelfareDialogFragment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import elritix.io.component.util.StatusBarUtils;

/**
 * 应用主页容器:
 * 底部功能导航
 * 书架 精品 书城 我的
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar mBottomNavigationBar;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index order must match the item order in setupBottomNavigation (0 bookshelf, 1 recommend, 2
     * store, 3 user). Each entry is also the fragment tag, and createFragment must handle it.
     */
    private String[] tabTags = new String[]{"bookshelf", "recommend", "store", "user"};
    private MainPresenter presenter;
    /**
     * Reset at the start of every switchTab, so its splits time only that switch. TimingLogger
     * writes output only when verbose logging is enabled for its tag.
     */
    private TimingLogger timingLogger = new TimingLogger("MainActivity", "time");

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task, so this activity becomes the
     * only one in a fresh task. This also works from a non-activity context.
     */
    public static void start(Context context) {
        final Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Passes only the premium value to the dialog fragment. The tag string identifies the dialog
     * in the support fragment manager.
     */
    private void showWelfareDialog(UserWelfare welfare) {
        WelfareDialogFragment fragment =
                WelfareDialogFragment.newInstance(welfare.getPremium());
        fragment.show(getSupportFragmentManager(), "hello welfare");
    }

    /**
     * Forced variant: it cannot be cancelled or touched away, and the negative button finishes the
     * activity. The APK name is built as app_name + "-" + versionName + ".apk"; for example, an
     * app name "Reader" with versionName "2.1" gives "Reader-2.1.apk".
     */
    private void showForceUpdateDialog(Update update) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("版本更新提示")
                .setMessage("您的应用版本过低，无法正常使用服务，请升级到最新版本后使用。")
                .setPositiveButton("立即下载", (dialogInterface, which) -> {
                    ToastUtil.show(getApplicationContext(), "后台下载中，请在通知栏查看");
                    SystemUtils.downloadApk(MainActivity.this, update.url,
                            getResources().getString(R.string.app_name) + "-" + update.versionName + ".apk");
                })
                .setNegativeButton("取消", (dialogInterface, which) -> MainActivity.this.finish())
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Optional variant: the message is the version name followed by the release note on a new
     * line. The negative button has no listener, so it only dismisses the dialog.
     */
    private void showUpdateDialog(Update update) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(String.format("%s 版本新特性：\n%s", update.versionName, update.note))
                .setPositiveButton("立即下载", (dialogInterface, which) -> {
                    ToastUtil.show(getApplicationContext(), "后台下载中，请在通知栏查看");
                    SystemUtils.downloadApk(MainActivity.this, update.url,
                            getResources().getString(R.string.app_name) + "-" + update.versionName + ".apk");
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the last path segment of the launch Uri, for example "store" for a Uri whose path
     * ends in /store. Returns null when the intent carries no data.
     */
    private String getIntentTag() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            return uri.getLastPathSegment();
        } else {
            return null;
        }
    }

    /**
     * Shows the welfare dialog on the main thread for each item the presenter emits. The
     * subscription is kept so that onDestroy cancels it.
     */
    private void loadWelfare() {
        Disposable subscription = presenter.getUserWelfare()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(welfare -> showWelfareDialog(welfare));
        disposables.add(subscription);
    }

    /**
     * The order of addItem calls fixes the positions that index tabTags. Position 1 matches the
     * default start index used in onCreate.
     */
    private void setupBottomNavigation() {
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_navigation_bookshelf, "书架"))
                .addItem(new BottomNavigationItem(R.drawable.ic_navigation_recommend, "精品"))
                .addItem(new BottomNavigationItem(R.drawable.ic_navigation_store, "书城"))
                .addItem(new BottomNavigationItem(R.drawable.ic_navigation_user, "我的"))
                .setFirstSelectedPosition(1)
                .setTabSelectedListener(this)
                .initialise();
    }

    /**
     * Runs the update request at most once per calendar day. The "update" timestamp defaults to 0,
     * which is never today, so a first launch always checks. The timestamp is written before the
     * request, so a failed request is not retried that day.
     */
    private void checkAppUpdate() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("preference", Context.MODE_PRIVATE);
        Disposable updateCheck = Observable
                .just(sharedPreferences.getLong("update", 0))
                .filter(lastUpdate -> !DateUtils.isToday(lastUpdate))
                .doOnNext(value -> {
                    sharedPreferences
                            .edit()
                            .putLong("update", System.currentTimeMillis())
                            .apply();
                })
                .flatMap(unused -> presenter.getUpdate())
                .doOnNext(update -> {
                    sharedPreferences
                            .edit()
                            .putString("apk_hash", update.hash)
                            .apply();
                })
                .filter(update -> {
                    // Three outcomes, with installed versionCode 10: minVersionCode 12 shows the
                    // forced dialog and drops the item; min 8 with versionCode 11 passes it on to
                    // the optional dialog; versionCode 10 or lower drops it silently.
                    boolean isNeedCheck = false;
                    if (update.minVersionCode > SystemUtils.getVersionCode(MainActivity.this)) {
                        showForceUpdateDialog(update);
                    } else if (update.versionCode > SystemUtils.getVersionCode(this)) {
                        isNeedCheck = true;
                    }
                    return isNeedCheck;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(update -> runOnUiThread(() -> showUpdateDialog(update)),
                        (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(updateCheck);
    }

    /**
     * 主页底部导航 Tab 切换
     *
     * @param position 点击的Tab位置
     */
    @Override
    public void onTabSelected(int position) {
        // The position comes straight from the bar and indexes tabTags. The chosen tag is also
        // reported as a "main_page" analytics event.
        String tag = tabTags[position];
        switchTab(tag);
        MobclickAgent.onEvent(this, "main_page", tag);
    }

    /**
     * 显示对应Tab, 如果Tab没添加, 则添加上去
     *
     * @param tag fragment tag
     */
    protected void switchTab(String tag) {
        // Only one tab is attached at a time. Detaching keeps the old fragment and its tag in the
        // manager, so a later findFragmentByTag can reattach it instead of building it again.
        timingLogger.reset("MainActivity", "time");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 分离现在的fragment, add传tag只是为后续能方便找到
        transaction.setReorderingAllowed(true);
        // The fragment currently in the container is the visible tab, whichever tag it has.
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_home_container);
        if (home != null) {
            transaction.detach(home);
        }
        timingLogger.addSplit("detached old!");
        // 显示现在的
        Fragment currentTab = getSupportFragmentManager().findFragmentByTag(tag);
        // Reuses the fragment if this tag was shown before. Otherwise it adds a new one under the
        // tag so the lookup above finds it next time.
        if (currentTab != null) {
            transaction.attach(currentTab);
        } else {
            transaction.add(R.id.main_home_container, createFragment(tag), tag);
        }
        timingLogger.addSplit("attach or add new!");
        // commit schedules the transaction; the timing splits measure building and scheduling it,
        // not the visible fade.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        timingLogger.addSplit("committed!");
        timingLogger.dumpToLog();
    }

    @Override
    public void onTabUnselected(int position) {
    }

    /**
     * 根据 tag 创建对应的 Fragment
     *
     * @param tag fragment tag
     * @return Fragment
     */
    protected Fragment createFragment(String tag) {
        // Each call builds a new instance. Any tag without a branch throws
        // IllegalArgumentException, so a new entry in tabTags needs a matching branch here.
        Fragment fragment;
        if ("user".equals(tag)) {
            fragment = AccountCenterFragment.Companion.newInstance();
        } else if ("bookshelf".equals(tag)) {
            fragment = BookshelfFragment.newInstance();
        } else if ("store".equals(tag)) {
            fragment = BookStoreFragment.newInstance();
        } else if ("recommend".equals(tag)) {
            fragment = RecommendFragment.newInstance();
        } else {
            throw new IllegalArgumentException("there is no fragment for tag:" + tag);
        }
        return fragment;
    }

    /**
     * 再次选中tab, 触发对应 Fragment 的刷新操作
     *
     * @param position 底部选择的位置
     */
    @Override
    public void onTabReselected(int position) {
        // Reselecting a tab scrolls its page to the top when the fragment implements TabPage.
        // Other fragments ignore the reselect.
        String tag = tabTags[position];
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // If no fragment with this tag exists yet, for example when the start tab is reported as a
        // reselect, it falls back to switchTab so the page still appears.
        if (fragment == null) {
            switchTab(tag);
        } else if (fragment instanceof MainActivity.TabPage) {
            ((TabPage) fragment).scrollToTop();
        }
    }

    @Override
    public void onBackPressed() {
        // If the bar has been hidden, back first shows it again and reselects the current tab,
        // which scrolls that page to the top. Otherwise it asks through ExitDialog. Only a click
        // reported as 1 runs the default back handling.
        if (mBottomNavigationBar.isHidden()) {
            mBottomNavigationBar.show();
            onTabReselected(mBottomNavigationBar.getCurrentSelectedPosition());
        } else {
            ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.setOnButtonClickListener((dialogInterface, which) -> {
                if (which == 1) {
                    super.onBackPressed();
                }
            });
            exitDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        StatusBarUtils.setup(getWindow());

        setupBottomNavigation();

        // Defaults to 1, the same as setFirstSelectedPosition. A Uri tag that matches an entry
        // picks its index: "user" gives 3, while a missing or unknown tag keeps 1.
        int i = 1;
        String tag = getIntentTag();
        if (tag != null) {
            for (int a = 0; a < tabTags.length; a++) {
                if (tabTags[a].equals(tag)) {
                    i = a;
                    break;
                }
            }
        }
        // selectTab is passed true, so the bar's listener callbacks run and the chosen tab's
        // fragment is shown.
        mBottomNavigationBar.selectTab(i, true);

        // Must come before checkAppUpdate, the reader block and loadWelfare, because all three
        // call the presenter.
        presenter = new MainPresenter(AppConfig.deviceId, RepositoryProvider.getRepository(getApplicationContext()));
        presenter.attach();
        checkAppUpdate();

        // When the reader helper is enabled, the presenter fetches the book whose id comes from
        // ReaderHelper.getDefaultValue. Each emitted book logs "from_content" and shows the reader
        // fragment. Errors are ignored.
        if (ReaderHelper.isEnabled(this)) {
            ReaderHelper.init(this);
            presenter.setBookId(ReaderHelper.getDefaultValue());
            Disposable disposable = presenter.getBook()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(book -> MobclickAgent.onEvent(MainActivity.this, "from_content"))
                    .subscribe(book -> {
                        ReaderHelper.showFragment(getSupportFragmentManager());
                    }, throwable -> {
                    });
            disposables.add(disposable);
        }

        loadWelfare();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and disposes every stored subscription, so no callback reaches
        // this activity after it is destroyed.
        super.onDestroy();
        presenter.detach();
        disposables.dispose();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Implemented by tab fragments that can respond to a reselect or to the bar being restored on
     * back press.
     */
    public interface TabPage {

        /**
         * refresh tab page content
         */
        void scrollToTop();
    }
}
