/*
 * Drives the book reader screen. start() loads the book, then its chapter list, then the opening
 * chapter, and hands each to the ReaderContract view on the main thread; it also fetches the
 * whole-book and auto-subscribe state. Every chapter load goes through loadChapterObservable,
 * which needs book and chapters already filled by loadBookData. Each caller routes the pager and
 * the server error codes to the view for the current, previous or next page. Subscription state
 * lives in bookSubscribed and in BehaviorSubjects the view reads through hidden observables, and
 * every request joins one CompositeDisposable, which unsubscribe and destroy clear.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.reader.reader.ChapterPager;
import com.evbetor.app.view.ShareDialog;

import io.reactivex.functions.Consumer;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class ReaderPresenter {

    private DataRepository repository;

    private ReaderContract view;

    private int bookId;

    private Book book;

    private List<Chapter> chapters;

    /**
     * When true, every chapter load asks the repository for subscribed content. setAutoSubscribe,
     * subscribe and observeWholeSubscribe set it.
     */
    private boolean bookSubscribed = false;

    /**
     * A BehaviorSubject replays its latest value to a new observer, so a view that subscribes
     * after the answer arrived still gets it. These subjects reach the view only through hide().
     */
    private BehaviorSubject<Boolean> wholeSubscribed;
    private BehaviorSubject<Boolean> autoSubscribe;
    private BehaviorSubject<ReadHistory> readHistory;

    /**
     * Carries the messages of subscribe-info errors other than 13703 and 13704, which the view
     * reads through messages().
     */
    private BehaviorSubject<String> subscribeError;

    /**
     * -1 means no chapter was requested. loadBookData treats any value above zero as an explicit
     * request for that chapter.
     */
    private int chapterId = -1;

    /**
     * Passed to every getChapterContent call. It stays 0 until subscribe stores the value from the
     * dialog.
     */
    private int sortOrder;

    //订阅管理的类
    private CompositeDisposable disposables = new CompositeDisposable();

    public ReaderPresenter(DataRepository repository, ReaderContract view, int bookId) {
        this.wholeSubscribed = BehaviorSubject.create();
        this.autoSubscribe = BehaviorSubject.create();
        this.readHistory = BehaviorSubject.create();
        this.subscribeError = BehaviorSubject.create();
        this.repository = repository;
        this.view = view;
        this.bookId = bookId;
        // Registers itself with the view at once, so the view holds the presenter before start()
        // runs.
        this.view.setPresenter(this);
    }

    /**
     * The three requests run concurrently. If observeWholeSubscribe answers before the opening
     * chapter is requested, bookSubscribed already affects that request.
     */
    public void start() {
        loadBookData();//加载书籍数据
        observeSubscribeInfo();
        observeWholeSubscribe();
    }

    // 加载上一章
    void loadPreviousChapter(int chapterId) {
        // invalidate true makes unhandled errors show a toast. fetchNetwork false means the
        // content is asked for subscribed only when bookSubscribed is set.
        loadPreviousChapter(chapterId, true, false);
    }

    // 加载下一章
    void loadNextChapter(int chapterId) {
        loadNextChapter(chapterId, true, false);
    }

    /**
     * Loads the current page. The 0 passed to showSubscribeDialog is the direction that
     * subscribe() maps back to this method; -1 and 1 map to the previous and next loaders.
     */
    void loadChapter(int chapterId, boolean invalidate, boolean subscribed) {
        //数据的加载
        disposables.add(loadChapterObservable(chapterId, subscribed)
                //链式调用，加载章节
                .observeOn(AndroidSchedulers.mainThread())
                //异步调用 观察者接收
                .subscribeWith(new ApiObserver<ChapterPager>() {
                    @Override
                    public void onNext(ChapterPager pager) {
                        view.showChapter(pager, invalidate);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // 请求错误
                        if (code == 10501) {
                            // 提示章节需要订阅
                            view.showSubscribeDialog(chapterId, 0);
                        } else if (code == 11601) {
                            view.showSubscribeDialog(chapterId, 0);
                        } else if (code == -199) {
                            view.showToast(msg);
                            //跳转到登录界面
                            view.navigateToLogin();
                        } else {
                            view.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * Fetches the chapter without forcing a subscribed request and drops the pager. The view is
     * never touched, and errors are only printed.
     */
    void preloadChapter(int chapterId) {
        disposables.add(loadChapterObservable(chapterId, false)
                .subscribe(pager -> {
                }, Throwable::printStackTrace));
    }

    void saveReadProgress(int chapterId, String lastPosition, long chapterProgress) {
        repository.saveReadProgress(bookId, chapterId, lastPosition, chapterProgress);
    }

    public void share(ShareDialog shareDialog) {
        // Needs book already set by loadBookData. The link is the string-resource pattern filled
        // with book.id.
        String shareTitle = book.name;
        String shareText = "这本书真是太好看了，分享给你";
        String shareUrl = String.format(shareDialog.getContext().getString(R.string.share_book_url_pattern), book.id);
        String shareImageUrl = book.cover;

        shareDialog.setShareContent(shareTitle, shareText, shareUrl, shareImageUrl);
    }

    void setAutoSubscribe(boolean favorite) {
        // The chapters loaded from now on are bought as they are read, or not.
        bookSubscribed = favorite;
        // The flag changes at once, before the server answers. The result is ignored and failures
        // are only printed.
        repository.setBookFavorite(bookId, favorite)
                .doOnSubscribe(disposables::add).subscribe(ignored -> {
                }, Throwable::printStackTrace);
    }

    void setFlipAnimation(FlipAnimation simulationFlipAnimation) {
        repository.setFlipAnimation(simulationFlipAnimation);
    }

    void removeFromHistory() {
        repository.removeFromHistory(bookId);
    }

    /**
     * ignoreElements reduces the getChapter stream to completion or error. Either way
     * showDownloadDone is called, followed by a finished or an interrupted toast.
     */
    void downloadChapters(int chapterId) {
        Disposable download = repository.getChapter(bookId, chapterId)
                .observeOn(AndroidSchedulers.mainThread())
                .ignoreElements()
                .subscribe(() -> {
                    view.showDownloadDone();
                    view.showToast("下载已完成");
                }, throwable -> {
                    view.showDownloadDone();
                    view.showToast("下载已中断");
                });

        disposables.add(download);
    }

    /**
     * Fills the previous-page layout. With invalidate false, errors other than the handled codes
     * stay silent. subscribe() calls this with fetchNetwork true once the favorite flag is saved.
     */
    private void loadPreviousChapter(int chapterId, boolean invalidate, boolean fetchNetwork) {
        disposables.add(loadChapterObservable(chapterId, fetchNetwork)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<ChapterPager>() {
                    @Override
                    public void onNext(ChapterPager pager) {
                        view.setPreviousChapterLayout(pager);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (code == 10501) {
                            view.showSubscribeDialog(chapterId, -1);
                        } else if (code == 11601) {
                            view.showToast(msg);
                            view.showVipDialog(msg);
                        } else if (code == -199) {
                            view.showToast(msg);
                            view.navigateToLogin();
                        } else if (invalidate) {
                            view.showToast(msg);
                        }
                    }
                }));
    }

    /**
     * Mirrors loadPreviousChapter for the next page, using direction 1 in the subscribe dialog.
     */
    private void loadNextChapter(int chapterId, boolean invalidate, boolean fetchNetwork) {
        disposables.add(loadChapterObservable(chapterId, fetchNetwork)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<ChapterPager>() {
                    @Override
                    public void onNext(ChapterPager pager) {
                        view.setNextChapterLayout(pager);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (code == 10501) {
                            view.showSubscribeDialog(chapterId, 1);
                        } else if (code == 11601) {
                            view.showToast(msg);
                            view.showVipDialog(msg);
                        } else if (code == -199) {
                            view.showToast(msg);
                            view.navigateToLogin();
                        } else if (invalidate) {
                            view.showToast(msg);
                        }
                    }
                }));
    }

    void syncBookshelf() {
        repository.syncBookshelf();
    }

    public void addToBookshelf() {
        // Fetches the book again and hands it to the view with a confirmation toast. Errors are
        // dropped.
        disposables.add(repository.getBook(bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Book>() {
                    @Override
                    public void onNext(Book book) {
                        view.setBook(book);
                        view.showToast("已加入书架");
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }));
    }

    /**
     * loadBookData reads this value only when the chapter list arrives, so it changes the opening
     * chapter only if set before then.
     */
    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * View calls run on the main thread and repository calls on io. book and chapters are assigned
     * before the last flatMap because loadChapterObservable reads book and chapters.get(0).
     */
    private void loadBookData() {
        disposables.add(repository.getBookInfo(bookId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(view::setBook)
                .doOnNext(book -> {
                    autoSubscribe.onNext(book.autoSubscribe);
                })
                .doOnNext(view::showBook)
                .doOnNext(book -> this.book = book)
                .observeOn(Schedulers.io())
                .flatMap(book -> repository.getChapterList(bookId, false))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(view::setBookIndex)
                .doOnNext(chapterList -> setChapters(chapterList))
                .observeOn(Schedulers.io())
                .flatMap(chapters -> {
                    Observable<ChapterPager> chapterObservable;
                    // Choosing the opening chapter, for example: with chapterId -1,
                    // lastReadChapter 57 and lastReaderPosition 0, chapterId becomes 57 and 57
                    // loads. With lastReaderPosition 120, 57 loads but chapterId stays -1. With
                    // lastReadChapter 0, the first chapter of the list is picked.
                    if (chapterId > 0) {
                        chapterObservable = loadChapterObservable(chapterId, false);
                    } else if (book.lastReadChapter == 0) {
                        chapterId = chapters.get(0).chapterId;
                        chapterObservable = loadChapterObservable(chapterId, false);
                    } else if (book.lastReaderPosition == 0) {
                        //记录当前阅读过的章节
                        chapterId = book.lastReadChapter;
                        chapterObservable = loadChapterObservable(book.lastReadChapter, false);
                    } else {
                        chapterObservable = loadChapterObservable(book.lastReadChapter, false);
                    }
                    return chapterObservable;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<ChapterPager>() {
                    @Override
                    public void onNext(ChapterPager c) {
                        // invalidate is chapterId > 0, so it is false in the -1 case above. Read
                        // history is requested only after the first chapter is shown.
                        view.showChapter(c, chapterId > 0);
                        subscribeReadHistory();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On -199 the view is sent to login and left with an error asking the user
                        // to log in and reopen the book.
                        if (code == -199) {
                            view.showToast(msg);
                            view.navigateToLogin();
                            view.setError("请登录后重新打开阅读");
                        } else {
                            view.setError(msg);
                        }
                    }
                }));
    }

    /**
     * Skipped when logged out, so this call emits nothing then. The whole-book flag is true only
     * when getWhole() returns 1.
     */
    void observeSubscribeInfo() {
        if (isLoggedIn()) {
            disposables.add(repository.getSubscribeInfoByName(String.valueOf(bookId))
                    .subscribeWith(new ApiObserver<SubscribeInfo>() {
                        @Override
                        public void onNext(SubscribeInfo subscribeInfo) {
                            wholeSubscribed.onNext(subscribeInfo.getWhole() == 1);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // 13703 and 13704 are treated as answers rather than failures and map
                            // to false and true. Any other error goes to messages().
                            if (code == 13703) {
                                wholeSubscribed.onNext(false);
                            } else if (code == 13704) {
                                wholeSubscribed.onNext(true);
                            } else {
                                subscribeError.onNext(msg);
                            }
                        }
                    }));
        }
    }

    /**
     * Each emission updates both autoSubscribe and bookSubscribed, so later chapter loads follow
     * the stored state. loadBookData also pushes book.autoSubscribe, and whichever arrives last is
     * what autoSubscribe replays.
     */
    private void observeWholeSubscribe() {
        disposables.add(repository.isBookSubscribed(bookId)
                .doOnNext(subscribed -> autoSubscribe.onNext(subscribed))
                .subscribe((Consumer<Boolean>) bool -> bookSubscribed = bool, Throwable::printStackTrace));
    }

    /**
     * Runs only when logged in. Each history record is replayed to readHistory() observers.
     */
    private void subscribeReadHistory() {
        if (isLoggedIn()) {
            disposables.add(repository.getReadHistory(bookId)
                    .subscribe(it -> readHistory.onNext(it), Throwable::printStackTrace));
        }
    }

    /**
     * 加载章节
     */
    private Observable<ChapterPager> loadChapterObservable(int chapterId, boolean fetchNetwork) {

        // if current chapter is the first chapter of all the chapters, then cover page is displayed
        boolean cover = chapterId == chapters.get(0).chapterId;

        // cover and chapter are computed when this method is called, not when the observable is
        // subscribed. chapters must therefore already be non-empty, and only its first chapter
        // gets the cover page.
        Chapter chapter = findChapter(chapterId);
        // Subscribed content is requested when the book is set to auto-subscribe or the caller
        // forces it, as subscribe() does. The flag is read now, so a later change does not alter
        // an observable already built.
        boolean fetchSubscribed = bookSubscribed || fetchNetwork;
        return Observable.just(fetchSubscribed)
                .flatMap(subscribed -> {
                    // The vip flag comes from findChapter, which falls back to the first chapter
                    // for an unknown id.
                    return repository.getChapterContent(bookId, chapterId, subscribed, chapter.vip == 1, sortOrder);
                })
                .flatMap(chapterContent ->
                        //强制装换成章节页
                        Observable.create(emitter -> {
                            // Each content emission becomes a new pager built with the current
                            // book, so book must be set.
                            ChapterPager pager = new ChapterPager();
                            pager.setHasCover(cover);
                            pager.setChapter(book, chapterContent);
                            emitter.onNext(pager);
                            emitter.onComplete();
                        }));
    }

    Book getBook() {
        return book;
    }

    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    /**
     * Linear search over a non-empty list. An unknown id returns the first chapter rather than
     * null.
     */
    Chapter findChapter(int selectChapterId) {
        for (Chapter chapter : chapters) {
            if (chapter.chapterId == selectChapterId) {
                return chapter;
            }
        }
        return chapters.get(0);
    }

    private void setChapters(List<Chapter> chapterList) {
        this.chapters = chapterList;
    }

    boolean hasUnread() {
        return repository.getUnreadCount() > 0;
    }

    /**
     * Null or empty lists are dropped, and only the first event of each list is passed on.
     */
    Observable<ActivityEvent> observeEvents() {
        return repository.getActivityEvents()
                .filter(activityEvents -> activityEvents != null && !activityEvents.isEmpty())
                .map(activityEvents -> activityEvents.get(0));

    }

    Observable<ReadHistory> readHistory() {
        return readHistory.hide();
    }

    Observable<Boolean> observeWholeBook() {
        return wholeSubscribed.hide();
    }

    Observable<Boolean> autoSubscribe() {
        return autoSubscribe.hide();
    }

    FlipAnimation getFlipAnimation() {
        return repository.getFlipAnimation();
    }

    Observable<String> messages() {
        return subscribeError.hide();
    }

    /**
     * direction comes from showSubscribeDialog: 1 reloads the next page, -1 the previous and 0 the
     * current, each with fetchNetwork true so the content is asked for subscribed. Any other value
     * reloads nothing. sortOrder is kept for all later loads.
     */
    public void subscribe(int chapterId, boolean favorite, int direction, int sortOrder) {
        this.sortOrder = sortOrder;
        // The dialog's auto-subscribe box, for the chapters after this one.
        bookSubscribed = favorite;
        // The reload waits for setBookFavorite to emit. If it fails, a toast is shown and nothing
        // reloads.
        Disposable disposable = repository.setBookFavorite(bookId, favorite)
                .subscribeWith(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean ignored) {
                        switch (direction) {
                            case 1:
                                loadNextChapter(chapterId, true, true);
                                break;
                            case -1:
                                loadPreviousChapter(chapterId, true, true);
                                break;
                            case 0:
                                loadChapter(chapterId, true, true);
                                break;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        view.showToast(msg);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Ends the loads and requests under way (the loading dialog was cancelled, or the view is
     * going away); the presenter stays usable.
     */
    public void unsubscribe() {
        disposables.clear();
    }

    /**
     * Whether a VIP chapter has to be bought before it is even asked for. The reader learns that a
     * chapter must be bought only from the server's answer to the request (10501), which opens the
     * subscribe dialog, so no chapter is held back here.
     */
    boolean needSubscribe() {
        return false;
    }

    /**
     * The screen is going to the background; progress is saved by the view.
     */
    public void pause() {
    }

    /**
     * The screen is shown again, perhaps after a sign-in or a payment: the whole-book subscription
     * is asked for again.
     */
    public void resume() {
        observeSubscribeInfo();
    }

    /**
     * The activity event is being shown; it no longer counts as unread.
     */
    void markEventShown(ActivityEvent event) {
        repository.markRead(event.id);
    }

    public void destroy() {
        // Disposes the pending work before dropping the view reference, so no callback arrives
        // afterwards.
        disposables.clear();
        view = null;
    }
}
