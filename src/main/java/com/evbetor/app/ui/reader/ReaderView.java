/*
 * Runs the reading screen as a drawer layout holding a page view, a control panel, a chapter index
 * in the start drawer and a status layout for loading and errors. The presenter pushes results in
 * through the ReaderContract methods, while the page view calls the ChapterNavigator methods to
 * step between chapters and preload neighbours. Index taps, panel buttons and saved-progress
 * prompts set pendingChapterId, and loadChapterRunnable, posted on the handler, checks VIP access
 * before asking the presenter for that chapter. onFinishInflate wires views and settings,
 * setPresenter must run before the view is attached, and detaching saves settings and stops
 * subscriptions and callbacks.
 */
package com.evbetor.app.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.common.bus.AppEventBus;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.reader.dialog.ReaderProgressFragment;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.ui.reader.endpage.EndPageActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evbetor.app.ui.reader.reader.ChapterNavigator;
import com.evbetor.app.ui.reader.reader.ChapterPager;
import com.evbetor.app.ui.reader.reader.CoverPage;
import com.evbetor.app.ui.reader.reader.PageControllerView;
import com.evbetor.app.ui.reader.reader.PageEventListener;
import com.evbetor.app.ui.reader.reader.ReaderSettings;
import com.evbetor.app.ui.reader.reader.ReaderSettingsHelper;
import com.evbetor.app.util.DialogUtils;
import com.evbetor.app.util.SystemUtils;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.view.ConfirmDialog;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.StatusLayout;

import java.util.List;

import elritix.io.component.widget.FastScroller;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ReaderView extends DrawerLayout implements DrawerLayout.DrawerListener, ReaderContract, ChapterNavigator {

    /**
     * Renders the pages; the current chapter id and reading position are read back from it rather
     * than tracked in this class.
     */
    private BookPageView bookPage;

    private StatusLayout statusLayout;

    private CoverPage coverCreator;

    private ImageView backgroundView;

    private RecyclerView indexList;

    private View guiderView;

    private TextView titleView;

    private FastScroller fastScroller;

    private View downloadTextView;

    private View downloadView;

    private ProgressBar downloadProgress;

    private PageControllerView pageController;

    private ReaderIndexAdapter indexAdapter;

    private ReaderPresenter presenter;

    /**
     * When true and the chapter has a cover, a fresh chapter opens on page 1 instead of the cover
     * at page 0.
     */
    private boolean skipFirst = true;

    private FragmentManager fragmentManager;

    /**
     * Settings builder loaded in onFinishInflate and handed to the page controller; it is built
     * into ReaderSettings for the page and index, and saved on detach.
     */
    private ReaderSettings.SettingBuilder settings;

    /**
     * Battery charge as a fraction from 0 to 1; starts at 0 until a reading differs from it by
     * more than 0.1.
     */
    private float batteryLevel = 0;

    private Book book;

    /**
     * Chapter list from setBookIndex; null before that, and it is the same list object the index
     * adapter shows, so adapter positions are chapter indexes.
     */
    private List<Chapter> chapters;

    /**
     * Chapter waiting to be loaded; 0 means none, and loadChapterRunnable resets it to 0 when it
     * takes the value.
     */
    private int pendingChapterId;

    /**
     * Chapter asked for with a position to open it at (the read log's), and that position.
     */
    private int jumpChapterId;
    /**
     * Offset within jumpChapterId, turned into a page by ChapterPager.getPageIndexForOffset;
     * showChapter resets jumpChapterId to 0 so a jump is applied at most once.
     */
    private long jumpPosition;

    private LoadingDialog loadingDialog;

    /**
     * Set to false once the exit dialog is answered, so the re-sent back key is not consumed and
     * the screen can close.
     */
    private boolean exitConfirmEnabled = true;

    /**
     * Kept so a second subscribe dialog is not opened while one is still showing.
     */
    private SubscribeDialog subscribeDialog;

    /**
     * 接收广播
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the level here; the page picks it up on the next batteryRunnable tick.
            updateBattery(intent);
        }
    };

    /**
     * Bound to the looper of the thread that builds the view; it carries chapter loads and the
     * battery tick, and all its callbacks are removed on detach.
     */
    private Handler handler = new Handler();

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The level is level divided by scale, with 100 as the default scale. For example, level 57
     * with scale 100 gives 0.57; from a stored 0.5 this is kept at 0.5, since the change is not
     * over 0.1, while 0.61 would replace it.
     */
    private void updateBattery(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra("level", 0);
        int scale = batteryStatus.getIntExtra("scale", 100);
        float newBatteryLevel = level / (float) scale;
        if (Math.abs(newBatteryLevel - batteryLevel) > 0.1) batteryLevel = newBatteryLevel;
    }

    /**
     * Pushes the stored level to the page and reposts itself every 60 seconds; showChapter removes
     * it before posting again so only one loop runs.
     */
    private Runnable batteryRunnable = new Runnable() {
        @Override
        public void run() {
            bookPage.setBattery(batteryLevel);
            handler.postDelayed(batteryRunnable, 60 * 1000L);
        }
    };

    /**
     * Callbacks from the control panel: chapter stepping, page indicator, index drawer, settings,
     * flip animation, auto-subscribe and brightness.
     */
    PageEventListener pageListener = new PageEventListener() {

        @Override
        public void onNextChapter() {
            int chapterId = bookPage.getCurrentChapterId();
            // indexOfChapter returns 0 for an unknown id, so an unknown current chapter moves on
            // to the second chapter.
            int index = indexOfChapter(chapterId);
            // At the last chapter the end page opens instead; book status 1 picks the
            // still-updating message, and any other status picks the finished message.
            if (index >= chapters.size() - 1) {
                EndPageActivity.start(getContext(), book.id);
                if (book.status == 1) {
                    showToast("本书还在连载中, 请期待作者的下次更新");
                } else {
                    showToast("您已经看完了整本书了");
                }
                return;
            }
            pendingChapterId = chapters.get(index + 1).chapterId;
            // The load runs on a later looper pass, through the same VIP and login checks as the
            // index drawer.
            if (pendingChapterId != 0) handler.post(loadChapterRunnable);
        }

        @Override
        public void onPreviousChapter() {
            int chapterId = bookPage.getCurrentChapterId();
            int index = indexOfChapter(chapterId);
            // Index 0, including an unknown current chapter, stops here with the first-chapter
            // toast.
            if (index <= 0) {
                showToast("已到达第一章");
                return;
            }
            pendingChapterId = chapters.get(index - 1).chapterId;
            if (pendingChapterId != 0) handler.post(loadChapterRunnable);
        }

        @Override
        public void onPageChanged(int page, int chapterIndex) {
            super.onPageChanged(page, chapterIndex);
            bookPage.setCurrentPage(page);
        }

        @Override
        public void onPageIndicatorChanged(int page, int chapterIndex) {
            super.onPageIndicatorChanged(page, chapterIndex);
            // Shows the chapter name and the 1-based page number, e.g. page 0 is shown as 1.
            pageController.setPageIndicator(
                String.format("%s 第%s页", bookPage.getCurrentChapterName(),
                    page + 1));
        }

        @Override
        public void onShowIndex(PageControllerView pageControllerView) {
            super.onShowIndex(pageControllerView);
            ReaderView.this.openDrawer(Gravity.START);
        }

        @Override
        public void onSettingsChanged(ReaderSettings settings, boolean clearCache) {
            bookPage.applyPageConfig(settings, clearCache);
            indexAdapter.setSettings(settings);
            titleView.setTextColor(settings.getTextColor());
            // The background comes from this view's shared builder theme, not from the settings
            // argument.
            backgroundView.setImageDrawable(ReaderView.this.settings.theme.generatorDrawable());
        }

        @Override
        public void onFlipAnimationChanged(int animationIndex) {
            // An index outside the enum throws here; indexes above 2 are still saved with the
            // presenter but leave the page's current render unchanged.
            FlipAnimation flipAnimation = FlipAnimation.values()[animationIndex];
            presenter.setFlipAnimation(flipAnimation);
            switch (animationIndex) {
                case 0:
                    bookPage.setAnimatorRender(
                        FlipAnimation.OVERLAY);
                    break;
                case 1:
                    bookPage.setAnimatorRender(
                        FlipAnimation.TRANSLATION);
                    break;
                case 2:
                    bookPage.setAnimatorRender(
                        FlipAnimation.TRANSLATION_VERTICAL);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAutoSubscribeChanged(boolean autoSubscribe) {
            presenter.setAutoSubscribe(autoSubscribe);
        }

        @Override
        public void onBrightnessChanged(int brightness) {
            super.onBrightnessChanged(brightness);
            System.out.println("post brightness event");
            // The same EVENT instance is reused, so its brightness is overwritten before each
            // post.
            ReaderActivity.Brightness brightnessEvent = ReaderActivity.Brightness.EVENT;
            brightnessEvent.setBrightness(brightness);
            AppEventBus.getInstance().post(brightnessEvent);
        }
    };

    /**
     * One instance is reused for every subscription-needed post from isSubscribeRequired.
     */
    private ReaderActivity.SubscribeEvent subscribeEvent = new ReaderActivity.SubscribeEvent();

    /**
     * Takes pendingChapterId and clears it first, so a later drawer close does not load it again.
     */
    private Runnable loadChapterRunnable = () -> {
        loadingDialog.show();
        int chapterId1 = pendingChapterId;
        pendingChapterId = 0;
        int index = indexOfChapter(chapterId1);
        // VIP chapters stop here if a subscription is still needed or the user is not logged in.
        // Stopping clears every handler callback, including the battery tick, until showChapter
        // posts it again.
        if (chapters.get(index).vip == 1) {
            if (isSubscribeRequired()) {
                loadingDialog.dismiss();
                handler.removeCallbacksAndMessages(null);
                return;
            }
            if (!presenter.isLoggedIn()) {
                loadingDialog.dismiss();
                handler.removeCallbacksAndMessages(null);
                DialogUtils.showLoginHint(getContext());
                return;
            }
        }
        // Id 0 is skipped, but the loading dialog is already showing at this point.
        if (chapterId1 != 0) presenter.loadChapter(chapterId1, true, false);
    };

    // 判断章节是否需要订阅
    boolean isSubscribeRequired() {
        // Posting the event lets another part of the app react; the true result tells the caller
        // to stop the load.
        if (presenter.needSubscribe()) {
            AppEventBus.getInstance().post(subscribeEvent);
            return true;
        }
        return false;
    }

    public ReaderView(Context context) {
        super(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting both pending and jump ids makes showChapter move to the saved offset once this
     * chapter arrives.
     */
    private void loadChapter(int chapterId, int position) {
        pendingChapterId = chapterId;
        // showChapter opens this chapter at the position read.
        jumpChapterId = chapterId;
        jumpPosition = position;
        handler.post(loadChapterRunnable);
    }

    private void showReadProgressDialog(ReadHistory readHistory) {
        // Offers to jump only when the saved chapter differs from the one on screen; confirming
        // loads it at the saved position.
        if (readHistory.getChapterId() != bookPage.getCurrentChapterId()) {
            ReaderProgressFragment fragment =
                ReaderProgressFragment.newInstance(readHistory.getChapterTitle());
            fragment.setListener(() -> loadChapter(readHistory.getChapterId(),
                readHistory.getPosition()));
            fragment.show(fragmentManager, "reader progress dialog");
        }
    }

    /**
     * Runs on every attach; all three subscriptions observe on the main thread and are cleared on
     * detach.
     */
    private void subscribeData() {
        // 将提示信息显示到屏幕上
        Disposable messageDisposable = presenter.messages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showToast);
        disposables.add(messageDisposable);

        Disposable autoSubscribeDisposable = presenter.autoSubscribe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(pageController::setAutoSubscribe);
        disposables.add(autoSubscribeDisposable);

        Disposable progressDisposable = presenter.readHistory()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showReadProgressDialog);
        disposables.add(progressDisposable);
    }

    /**
     * Returns 0 when no chapter matches, the same value as the first chapter, and never -1.
     */
    private int indexOfChapter(int chapterId) {
        for (Chapter chapter : chapters) {
            if (chapter.chapterId == chapterId) return chapters.indexOf(chapter);
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver passed here is the one unregistered in onDetachedFromWindow.
        SystemUtils.getBatteryLevel(getContext(), batteryReceiver);
        subscribeData();
        // Dereferences presenter, so setPresenter must be called before the view is attached.
        FlipAnimation flipAnimation = presenter.getFlipAnimation();
        pageController.setFlipAnimation(flipAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fragmentManager = null;
        // Presenter work, Rx subscriptions, the battery receiver and handler callbacks are stopped
        // before the settings are written out.
        presenter.unsubscribe();
        disposables.clear();
        getContext().unregisterReceiver(batteryReceiver);
        handler.removeCallbacksAndMessages(null);
        batteryRunnable = null;
        ReaderSettingsHelper.save(getContext(), settings.build());
        if (coverCreator != null) coverCreator.release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Loaded first, because every view set up below is configured from this builder.
        settings = ReaderSettingsHelper.load(getContext());
        // The drawer opens only through the panel's index button; onDrawerOpened unlocks it so it
        // can be swiped shut, and onDrawerClosed locks it again.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        pageController = (PageControllerView) findViewById(R.id.reader_controller);
        bookPage = (BookPageView) findViewById(R.id.reader_page_view);
        indexList = (RecyclerView) findViewById(R.id.reader_index);
        backgroundView = (ImageView) findViewById(R.id.reader_index_view);
        statusLayout = (StatusLayout) findViewById(R.id.reader_status_layout);
        titleView = (TextView) findViewById(R.id.reader_title);
        downloadView = findViewById(R.id.reader_download);
        guiderView = findViewById(R.id.reader_guider);
        fastScroller = (FastScroller) findViewById(R.id.fastscroller);
        downloadProgress = (ProgressBar) findViewById(R.id.reader_download_progress);
        downloadTextView = findViewById(R.id.reader_download_text);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        indexList.setLayoutManager(layoutManager);
        indexList.setHasFixedSize(true);
        indexAdapter = new ReaderIndexAdapter(settings.build());
        indexList.setAdapter(indexAdapter);

        if (!isInEditMode()) {
            // Skipped in the layout editor preview, where the theme drawable is not generated.
            backgroundView.setImageDrawable(settings.theme.generatorDrawable());
        }

        titleView.setTextColor(settings.theme.getTextColor());
        fastScroller.setRecyclerView(indexList);

        indexList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only records the chapter; the load starts in onDrawerClosed, after the
                // drawer has closed.
                ReaderView.this.closeDrawer(Gravity.START);
                pendingChapterId = chapters.get(position).chapterId;
            }
        });

        bookPage.setPageConfig(settings.build());
        bookPage.setCallback(this);
        bookPage.setOnMenuAreaClick(() -> pageController.show());
        AnimatorRenderFactory animatorFactory = new AnimatorRenderFactory(getContext());
        // Starting flip render; panel changes later arrive through onFlipAnimationChanged.
        bookPage.setAnimatorRender(animatorFactory.getFlipAnimation());

        pageController.setSettingBuilder(settings);
        pageController.setAnchorView(bookPage);

        addDrawerListener(this);

        loadingDialog = new LoadingDialog(getContext());
        // Once the dialog closes and no panel is up, the system bars are hidden again for
        // full-screen reading.
        loadingDialog.setOnDismissListener(dialog -> {
            if (isNoPanelShowing()) SystemUtils.hideSystemUi(getRootView());
        });
        // Touching outside cannot dismiss the dialog, so cancelling it stops the presenter's
        // pending work instead of just hiding it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(dialog -> presenter.unsubscribe());

        showLoadingState();

        ReaderSettings readerSettings = settings.build();
        // A colour theme uses a plain colour; otherwise the theme drawable is bounded to the
        // measured size the view has at this point.
        if (readerSettings.getTheme().isColorBackground()) {
            statusLayout.setLoadingBackground(
                new ColorDrawable(readerSettings.getTheme().getBackground()));
        } else {
            Drawable drawable = readerSettings.getTheme().generatorDrawable();
            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            statusLayout.setLoadingBackground(drawable);
        }

        pageController.setCallback(pageListener);
        bookPage.setReaderEventListener(new BookPageView.ReaderEventListener() {

            @Override
            public void onPageChanged(int position, int chapterId) {
                // A new chapter resets the indicator to page 1 and moves the index highlight to
                // it.
                pageController.setProgress(0, position);
                pageController.setPageIndicator(
                    String.format("%s 第%s页", bookPage.getCurrentChapterName(), 1));
                indexAdapter.setCurrentChapterId(chapterId);
            }

            @Override
            public void onChapterPageChanged(int position, int maxPosition, int chapterId) {
                // Position is 0-based, so it is shown as position + 1 against maxPosition.
                pageController.setProgress(position, maxPosition);
                pageController.setPageIndicator(
                    String.format("%s 第%s页", bookPage.getCurrentChapterName(),
                        position + 1));
                indexAdapter.setCurrentChapterId(chapterId);
            }

            @Override
            public void onPrevChapterRequested() {
                showToast("已经到达本书开头");
            }

            @Override
            public void onNextChapterRequested() {
                showToast("已经到达本书末尾");
                EndPageActivity.start(getContext(), book.id);
            }
        });

        getRootView().setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            // The menu key toggles the control panel on key release.
            if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                if (pageController.isShown()) {
                    pageController.hideMenus();
                } else {
                    pageController.show();
                }
                handled = true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // 弹出确认窗口
                if (book != null && (!book.favorite || book.deleted)) {
                    if (exitConfirmEnabled == true) {
                        pageController.hideMenus();
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setOnClickListener((dialog, which) -> {
                            if (which == 1) presenter.addToBookshelf();
                            exitConfirmEnabled = false;
                            getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_BACK));
                            getRootView().dispatchKeyEvent(
                                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        });
                        confirmDialog.show();
                    }
                    handled = exitConfirmEnabled;
                }
            }
            return handled;
        });
        // That listener hears keys only while its view (this one: getRootView() before it is added
        // to the window) holds focus itself, in touch mode too, and not the index list inside it.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        requestFocus();
        downloadView.setOnClickListener(v -> {
            // Downloads need a login; the button stays disabled with the progress bar shown until
            // showDownloadDone restores it.
            if (presenter.isLoggedIn()) {
                downloadView.setEnabled(false);
                int chapterId = bookPage.getCurrentChapterId();
                downloadProgress.setVisibility(VISIBLE);
                downloadTextView.setVisibility(INVISIBLE);
                // The current chapter id is passed as the download's starting point.
                presenter.downloadChapters(chapterId);
            } else {
                ToastUtil.show(getContext(), "请登录后继续操作");
                DialogUtils.showLoginHint(getContext());
            }
        });
    }

    @Override
    public void showDownloadDone() {
        downloadView.setEnabled(true);
        downloadTextView.setVisibility(VISIBLE);
        downloadProgress.setVisibility(GONE);
        // Redraws the index so rows stored by the download switch from the caption colour to the
        // text colour.
        indexAdapter.notifyDataSetChanged();
    }

    public void hideMenu() {
        pageController.hideMenus();
    }

    /**
     * The screen goes to the background: the reading position is saved.
     */
    public void pause() {
        saveReadingProgress();
    }

    public void showLoadingState() {
        // 0: 加载中
        statusLayout.setStatus(0);
        statusLayout.setLoadingHint("获取书籍信息");
        // Keeps the control panel above the status layout.
        pageController.bringToFront();
    }

    public void saveReadingProgress() {
        int currentChapterId = bookPage.getCurrentChapterId();
        // Nothing is saved before the chapter list arrives or when it is empty.
        if (chapters == null) {
            return;
        }
        if (chapters.size() <= 0) {
            return;
        }
        Chapter chapter = findChapter(currentChapterId);
        if (chapter != null) {
            long pos = bookPage.getCurrentPosition();
            // A negative position is not saved.
            if (pos >= 0L) {
                presenter.saveReadProgress(currentChapterId, chapter.title, pos);
            }
        }
    }

    //是否最后一章
    @Override
    public boolean isLastChapter(int chapterId) {
        // Requires setBookIndex to have run; an empty list reports false.
        return !chapters.isEmpty() && chapters.get(chapters.size() - 1).chapterId == chapterId;
    }

    //是否第一章
    @Override
    public boolean isFirstChapter(int chapterId) {
        return !chapters.isEmpty() && chapters.get(0).chapterId == chapterId;
    }

    @Override
    public void preloadAdjacentChapters(int chapterId) {
        // Only existing neighbours are preloaded: with 10 chapters, index 0 preloads index 1 only
        // and index 9 preloads index 8 only.
        int index = indexOfChapter(chapterId);
        if (index < 0) {
            return;
        }
        //缓存上一章
        if (index > 0) {
            int beforeId = chapters.get(index - 1).chapterId;
            presenter.preloadChapter(beforeId);
        }

        //缓存下一章
        if (index < chapters.size() - 1) {
            int nextId = chapters.get(index + 1).chapterId;
            presenter.preloadChapter(nextId);
        }
    }

    @Override
    public void loadNextChapter(int currentChapterId) {
        // Does nothing at the last chapter; VIP chapters go through the same subscription and
        // login checks, without clearing the handler.
        int index = indexOfChapter(currentChapterId);
        if (index >= chapters.size() - 1) {
            return;
        }
        Chapter chapter = chapters.get(index + 1);
        if (chapter.vip == 1) {
            if (isSubscribeRequired())
                return; //章节未订阅过, 因此这里需要返回
            if (!presenter.isLoggedIn()) {
                DialogUtils.showLoginHint(getContext());
                return;
            }
        }
        loadingDialog.show();
        indexAdapter.setCurrentChapterId(chapter.chapterId);
        indexList.scrollToPosition(index);
        presenter.loadNextChapter(chapter.chapterId);
    }

    @Override
    public void loadPreviousChapter(int currentChapterId) {
        // Does nothing at index 0, which is also what an unknown id maps to.
        int index = indexOfChapter(currentChapterId);
        if (index <= 0) {
            return;
        }
        Chapter chapter = chapters.get(index - 1);
        if (chapter.vip == 1) {
            if (isSubscribeRequired())
                return; //章节未订阅过, 因此这里需要返回
            if (!presenter.isLoggedIn()) {
                DialogUtils.showLoginHint(getContext());
                return;
            }
        }
        loadingDialog.show();
        indexAdapter.setCurrentChapterId(chapter.chapterId);
        presenter.loadPreviousChapter(chapter.chapterId);
    }

    private boolean isNoPanelShowing() {
        return !pageController.isShown() && !loadingDialog.isShowing();
    }

    private Chapter findChapter(int chapterId) {
        for (Chapter chapter : chapters) {
            // Null entries in the list are skipped; null is returned when no chapter matches.
            if (chapter == null) {
                continue;
            }
            if (chapter.chapterId == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    // Implement ReaderContract
    @Override
    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSkipFirst(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Whole-book purchases hide the auto-subscribe toggle.
     */
    public void setWholeBook(boolean wholeBook) {
        pageController.setAutoSubscribeShow(!wholeBook);
    }

    @Override
    public void setBook(Book book) {
        this.book = book;
        // The cover renderer is shared with the page view and released on detach.
        coverCreator = new CoverPage(getContext(), book);
        bookPage.setmCoverCreator(coverCreator);
        pageController.setAutoSubscribe(book.autoSubscribe);
    }

    @Override
    public void setBookIndex(List<Chapter> chapters) {
        // The list must not be empty, since chapter 0 is highlighted right away.
        this.chapters = chapters;
        indexAdapter.setNewData(chapters);
        indexAdapter.setCurrentChapterId(chapters.get(0).chapterId);
        statusLayout.setLoadingHint("加载章节内容");
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(getContext(), message);
        // Any presenter message also ends a loading state.
        loadingDialog.dismiss();
    }

    @Override
    public void setError(String error) {
        loadingDialog.dismiss();
        showToast(error);
        // 2: 加载出错
        statusLayout.setStatus(2);
    }

    @Override
    public void showBook(Book book) {
        statusLayout.setLoadingHint("获取目录信息");
        titleView.setText("《" + book.name + "》");
    }

    @Override
    public void showChapter(ChapterPager chapterPager, boolean clearCache) {
        // The first-use guide is shown once, with a flag kept in SharedPreferences, and is hidden
        // when tapped.
        SharedPreferences pref = getContext().getSharedPreferences("guider", Context.MODE_PRIVATE);
        boolean read = pref.getBoolean("reader", false);
        if (read) {
            guiderView.setVisibility(GONE);
        } else {
            guiderView.setVisibility(VISIBLE);
            pref.edit().putBoolean("reader", true).apply();
            guiderView.setOnClickListener(v -> guiderView.setVisibility(GONE));
        }

        // Runs before the new chapter loads, so it saves the position in the chapter being left.
        saveReadingProgress();

        backgroundView.setVisibility(VISIBLE);
        handler.removeCallbacks(batteryRunnable);
        handler.post(batteryRunnable);

        // 3: 显示内容
        statusLayout.setStatus(3);
        // For example, with a cover and skipFirst set, a fresh load starts on page 1; without
        // clearCache the book's last reader position is used instead.
        int startPosition = chapterPager.hasCover() && skipFirst ? 1 : 0;
        bookPage.loadChapter(chapterPager, clearCache ? startPosition : book.lastReaderPosition);
        // A pending jump moves to the saved offset only once this chapter's pages are measured;
        // the jump id is cleared either way.
        if (chapterPager.getChapterId() == jumpChapterId && chapterPager.isMeasured()) {
            bookPage.setCurrentPage(chapterPager.getPageIndexForOffset(jumpPosition));
        }
        jumpChapterId = 0;
        indexAdapter.setCurrentChapterId(chapterPager.getChapterId());
        indexList.scrollToPosition(indexOfChapter(chapterPager.getChapterId()));
        bookPage.invalidatePages();
        loadingDialog.dismiss();
    }

    @Override
    public void showVipDialog(String message) {
        // The message is not shown; the recharge hint appears instead.
        DialogUtils.showRechargeHint(getContext());
    }

    public int getCurrentChapterId() {
        return bookPage.getCurrentChapterId();
    }

    @Override
    public void showSubscribeDialog(int chapterId, int autoBuyPrice) {
        loadingDialog.dismiss();
        // A new dialog is created only when none is showing; its subscribe callback keeps this
        // chapterId and autoBuyPrice.
        if (subscribeDialog == null || !subscribeDialog.isShowing()) {
            subscribeDialog = new SubscribeDialog(getContext(), book.id, chapterId);
            subscribeDialog.setFragmentManager(fragmentManager);
            subscribeDialog.setOnDismissListener(dialog -> {
                if (isNoPanelShowing()) {
                    SystemUtils.hideSystemUi(getRootView());
                    invalidate();
                }
            });
            subscribeDialog.setSubscribeListener((whole, background) -> {
                presenter.subscribe(chapterId, whole, autoBuyPrice, background);
            });
            subscribeDialog.show();
        }
    }

    @Override
    public void setNextChapterLayout(ChapterPager chapterPager) {
        bookPage.setNext(chapterPager);
        loadingDialog.dismiss();
    }

    @Override
    public void setPreviousChapterLayout(ChapterPager chapterPager) {
        bookPage.setPrevious(chapterPager);
        loadingDialog.dismiss();
    }

    @Override
    public void navigateToLogin() {
        LoginActivity.start(getContext());
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        // Loads the chapter chosen in the index, if any.
        if (pendingChapterId != 0) handler.post(loadChapterRunnable);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Unlocked so the open drawer can be swiped closed; the panel is hidden while the drawer
        // is in front.
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
        pageController.hideMenus();
    }
}
