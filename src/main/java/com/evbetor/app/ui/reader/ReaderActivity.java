/*
 * Runs the book reader screen. It reads the book and chapter from the launch intent or a link,
 * builds a ReaderPresenter around the bound ReaderView, and wires the buy button, the comment
 * entry and a popup menu for bookshelf, share, reward and details. While started, it listens on
 * the app event bus for brightness and show-events messages. A handler clears keep-screen-on five
 * minutes after the last touch or start, and the system UI flags saved on pause are restored on
 * resume. Pause goes to both the view and the presenter, while resume and destroy go to the
 * presenter.
 */
package com.evbetor.app.ui.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.CommentDialogLauncher;
import com.evbetor.app.ui.coupon.CouponDialogFragment;
import com.evbetor.app.ui.reader.dialog.BatchSubscribeDialog;
import com.evbetor.app.ui.reader.dialog.RewardDialog;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ShareDialog;
import com.evbetor.app.widget.BookshelfPopup;
import com.evbetor.app.widget.IconTextView;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReaderActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.reader_layout)
    ReaderView mReaderView;
    @BindView(R.id.reader_buy)
    View mBuy;
    @BindView(R.id.reader_comment_edit)
    View mCommentEdit;

    private int bookId;
    private int chapterId;

    private ReaderPresenter readerPresenter;
    private BookshelfPopup popupMenu;
    private IconTextView shareView;
    private IconTextView addView;
    private IconTextView rewardView;
    private IconTextView detailView;
    private ShareDialog shareDialog;

    /**
     * Clears keep-screen-on when the idle timeout fires. It is posted with a 300000 ms delay (5 *
     * 60 * 1000) and removed on each touch down and in onStop.
     */
    Runnable keepScreenOnRunnable = new Runnable() {
        @Override
        public void run() {
            mReaderView.setKeepScreenOn(false);
        }
    };
    private Handler handler = new Handler();
    /**
     * -1 means no pause has happened yet, so onResume hides the system UI instead of restoring
     * saved flags.
     */
    private int systemUiVisibility = -1;
    /**
     * Tracks whether this activity is registered on the event bus, so onStart registers it once
     * and onStop unregisters only what was registered.
     */
    private boolean started = false;
    private boolean skipFirst = false;
    private CompositeDisposable disposables = new CompositeDisposable();

    public ReaderActivity() {
    }

    public static void start(Context context, int bookId) {
        // A chapter id of -1 is also the value readIntentExtras falls back to when the extra is
        // missing.
        startReader(context, bookId, -1, false);
    }

    public static void startWithChapter(Context context, int bookId, int chapterId) {
        startReader(context, bookId, chapterId, false);
    }

    public static void startReader(Context context, int bookId, int chapterId, boolean skipFirst) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("skip_first", skipFirst);
        context.startActivity(intent);
    }

    /**
     * The form the other screens call: the same as startReader.
     */
    public static void start(Context context, int bookId, int chapterId, boolean skipFirst) {
        startReader(context, bookId, chapterId, skipFirst);
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // A book id of -1 marks the extra as missing and sends the code to the link path below.
        this.bookId = intent.getIntExtra("book_id", -1);
        this.chapterId = intent.getIntExtra("chapter_id", -1);
        this.skipFirst = intent.getBooleanExtra("skip_first", false);
        if (this.bookId == -1) {
            // Opened from a link: take the book id from the last path segment
            Uri uri = intent.getData();
            if (uri != null) {
                String extractID = uri.getLastPathSegment();
                if (extractID != null) {
                    // find takes the first run of digits, at most six long. A segment "b42" gives
                    // 42 and "1234567" gives 123456; with no digit at all, the id stays -1.
                    Pattern patter = Pattern.compile("[0-9]{1,6}");
                    Matcher match = patter.matcher(extractID);
                    if (match.find()) {
                        this.bookId = Integer.parseInt(match.group());
                    }
                }
            }
        }
    }

    private void initReader() {
        // bookId comes from readIntentExtras, which onCreate calls first, and the chapter id is
        // handed over before start().
        readerPresenter = new ReaderPresenter(RepositoryProvider.getRepository(this), mReaderView, bookId);
        readerPresenter.setChapterId(chapterId);
        readerPresenter.start();
    }

    private void bindActions() {
        // Buying needs a login. A logged-in user gets the batch subscribe dialog for the chapter
        // now on screen; otherwise a toast and the login hint are shown.
        Disposable buyDisposable = RxView.clicks(mBuy)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (readerPresenter.isLoggedIn()) {
                        BatchSubscribeDialog dialog = new BatchSubscribeDialog();
                        Chapter chapter = readerPresenter.findChapter(mReaderView.getCurrentChapterId());
                        dialog.show(getSupportFragmentManager(), bookId, chapter.chapterId, chapter.title);
                        MobclickAgent.onEvent(this, "read_view_subscribe");
                    } else {
                        ToastUtil.show(getApplicationContext(), "请登录后继续操作");
                        DialogUtils.showLoginHint(this);
                    }
                });
        disposables.add(buyDisposable);

        Disposable commentDisposable = RxView.clicks(mCommentEdit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (readerPresenter.isLoggedIn()) {
                        mReaderView.hideMenu();
                        CommentDialogLauncher.instance.create(this).show(bookId, mReaderView.getCurrentChapterId());
                        MobclickAgent.onEvent(this, "read_view_comment");
                    } else {
                        ToastUtil.show(getApplicationContext(), "请登录后继续操作");
                        DialogUtils.showLoginHint(this);
                    }
                });
        disposables.add(commentDisposable);

        // The whole-book flag reaches the reader view first. The buy button is then hidden when
        // the flag is true and shown when it is false, and it stays hidden until the first value
        // arrives because onCreate sets it to GONE.
        Disposable subscribeDisposable = readerPresenter.observeWholeBook()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(wholeBook -> mReaderView.setWholeBook(wholeBook))
                .subscribe(wholeBook -> mBuy.setVisibility(wholeBook ? View.GONE : View.VISIBLE));
        disposables.add(subscribeDisposable);
    }

    // Keeps the screen on while touched; it may turn off five minutes after the last touch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch removes the pending timeout so it cannot clear the flag during the
                // interaction.
                handler.removeCallbacks(keepScreenOnRunnable);
                // The touch also keeps the screen on again, in case the timeout had cleared it.
                mReaderView.setKeepScreenOn(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The 300000 ms timeout restarts when the gesture ends or is cancelled.
                handler.postDelayed(keepScreenOnRunnable, 5 * 60 * 1000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void onBrightnessChange(Brightness brightness) {
        Logger.d("brightness : %s", brightness.value);
        // Brightness is clamped to at least 10: a value of 3 is applied as 10, while 80 is applied
        // unchanged.
        SystemUtils.setScreenBrightness(getWindow(), Math.max(brightness.value, 10));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else because initReader and the reader view setup below
        // use bookId, chapterId and skipFirst.
        readIntentExtras();
        setContentView(R.layout.reader_act);
        ButterKnife.bind(this);

        // The system UI is hidden at once, and onResume hides it again until the first pause has
        // saved flags.
        SystemUtils.hideSystemUi(getWindow().getDecorView());

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        initReader();

        shareDialog = new ShareDialog(this);

        // The popup's four actions are looked up from its content view. Reward does nothing while
        // the presenter has no book, and each action that runs closes the popup and logs an
        // analytics event.
        popupMenu = new BookshelfPopup.BookshelfPopupBuilder(this)
                .setFocusable(true)
                .setContentView(R.layout.popup_reader)
                .setAnimationStyle(R.style.PopupAnimationStyle)
                .build();
        View contentView = popupMenu.getContentView();
        addView = (IconTextView) contentView.findViewById(R.id.popup_reader_action_add);
        shareView = (IconTextView) contentView.findViewById(R.id.popup_reader_action_share);
        rewardView = (IconTextView) contentView.findViewById(R.id.popup_reader_action_reward);
        detailView = (IconTextView) contentView.findViewById(R.id.popup_reader_action_detail);

        RxView.clicks(addView).subscribe(v -> {
            readerPresenter.addToBookshelf();
            popupMenu.dismiss();
            MobclickAgent.onEvent(this, "read_view_add");
        });
        RxView.clicks(shareView).subscribe(v -> {
            readerPresenter.share(shareDialog);
            shareDialog.show();
            popupMenu.dismiss();
            mReaderView.hideMenu();
            MobclickAgent.onEvent(this, "read_view_share");
        });
        RxView.clicks(rewardView).subscribe(v -> {
            Book book = readerPresenter.getBook();
            if (book != null) {
                new RewardDialog().show(getSupportFragmentManager(), book);
                popupMenu.dismiss();
                MobclickAgent.onEvent(this, "read_view_reward");
            }
        });
        RxView.clicks(detailView).subscribe(v -> {
            BookDetailActivity.launcher.start(ReaderActivity.this, bookId);
            popupMenu.dismiss();
            MobclickAgent.onEvent(this, "read_view_details");
        });

        // The screen is kept on from creation, and the idle timeout is first armed in onStart.
        mReaderView.setKeepScreenOn(true);
        mReaderView.setFragmentManager(getSupportFragmentManager());
        mReaderView.setSkipFirst(skipFirst);
        mBuy.setVisibility(View.GONE);
        // bindActions uses readerPresenter, so it must stay after initReader.
        bindActions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        mReaderView = null;
        super.onDestroy();
        if (readerPresenter != null) {
            readerPresenter.destroy();
        }
        disposables.clear();
    }

    @Subscribe
    public void onEventsShow(ShowEventsTag event) {
        // Each ShowEventsTag adds another subscription to the presenter's events. Each event is
        // marked shown before its coupon dialog opens, and errors are only printed.
        Disposable eventDisposable = readerPresenter.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(activityEvent -> readerPresenter.markEventShown(activityEvent))
                .subscribe(activityEvent -> CouponDialogFragment.newInstance(activityEvent).show(getSupportFragmentManager(), CouponDialogFragment.class.getName()),
                        Throwable::printStackTrace);
        disposables.add(eventDisposable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before recreate because the recreated activity's onCreate reads the
        // extras again from getIntent.
        setIntent(intent);
        readIntentExtras();
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is turned into a back key press, a down event then an up event sent through
                // the root view, so back-key handling in the view tree runs as it does for the
                // hardware button.
                mReaderView.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                mReaderView.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case R.id.action_menu:
                popupMenu.show(mToolbar);
                MobclickAgent.onEvent(this, "read_view_more");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReaderView.pause();
        readerPresenter.pause();
        // The current system UI flags are saved so onResume can put them back.
        systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        MobclickAgent.onPageEnd("reader");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("reader");
        if (systemUiVisibility == -1) {
            SystemUtils.hideSystemUi(getWindow().getDecorView());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            AppEventBus.getInstance().register(this);
            started = true;
        }

        // The presenter resumes on every start, and the 300000 ms timeout is armed even without a
        // touch.
        readerPresenter.resume();
        // The screen is kept on again on each start, since the timeout may have cleared it.
        mReaderView.setKeepScreenOn(true);

        handler.postDelayed(keepScreenOnRunnable, 5 * 60 * 1000);
    }

    @Override
    protected void onStop() {
        if (started) {
            AppEventBus.getInstance().unregister(this);
            started = false;
        }
        // Passing null removes every pending callback on this handler, including the
        // keep-screen-on timeout.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * A single-constant enum used as a bus message: value is set through setBrightness and read by
     * onBrightnessChange. Because EVENT is the only instance, every reader sees the value set
     * last.
     */
    public enum Brightness {
        EVENT;

        private int value;

        public void setBrightness(int value) {
            this.value = value;
        }
    }

    /**
     * An empty bus marker; each one posted makes onEventsShow subscribe to the presenter's events.
     */
    public static class ShowEventsTag {
    }

    /**
     * Posted on the bus by the reader's page view when a VIP chapter it was asked to open has to be
     * subscribed first.
     */
    public static class SubscribeEvent {
    }
}
