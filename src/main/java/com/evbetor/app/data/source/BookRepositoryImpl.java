/*
 * Serves as the app's data layer for books, chapters, payments and the signed-in user,
 * implementing DataRepository and UserRepository over a local database source, a remote API source
 * and an AnimatorRenderFactory used as a key-value store of user settings. Many methods return
 * RxJava streams that call the remote source and write results to local storage or Paper as side
 * effects. These remote calls are wrapped with RxTransformers.retryWithAuthorization, which is
 * given a fresh refreshAuthorization() stream. Chapter text and catalog indexes live in a Paper
 * book named after the book id. Home and store screens use a shared "cache" book and emit any
 * cached copy before the network result. Login state is the stored user id: login-style calls set
 * it from the response, and logout paths reset it to -1.
 */
package com.evbetor.app.data.source;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.JsonElement;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.UserRepository;
import com.evbetor.app.data.job.PostReadProgressJob;
import com.evbetor.app.data.job.BookshelfSyncJob;
import com.evbetor.app.data.job.UserInfoSyncJob;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Order;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.Reward;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.data.pojo.WechatPay;
import com.evbetor.app.data.source.local.DatabaseSource;
import com.evbetor.app.data.source.local.AnimatorRenderFactory;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.exception.LoginExpiredException;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Reached only through getInstance, so one object with one set of collaborators serves every
 * caller.
 */
public class BookRepositoryImpl implements DataRepository, UserRepository {
    /**
     * Set on the first getInstance call and never cleared in this class.
     */
    private static BookRepositoryImpl instance;
    /**
     * Database-backed store for books, users, authorizations, read history, settings and sync
     * flags.
     */
    private DatabaseSource localSource;
    private RemoteDataSource remoteSource;
    /**
     * Used as a store of per-user settings: user id, flip animation, user update times, last push
     * date, lottery time, and the new-user and clear-history-pending flags.
     */
    private AnimatorRenderFactory preferences;

    private BookRepositoryImpl(DatabaseSource localSource, RemoteDataSource remoteSource,
                               AnimatorRenderFactory preferences) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.preferences = preferences;
        // The subscription is kept for as long as the source emits, and its Disposable is
        // discarded. Each non-null authorization that localSource reports has its access token
        // handed to ApiClient.setAuthToken. The filter comes before the map, so a null never
        // reaches the field access.
        this.localSource.observeAuthorization()
                .filter(new Predicate<Authorization>() {
                    @Override
                    public boolean test(Authorization authorization) throws Exception {
                        return authorization != null;
                    }
                })
                .map(new Function<Authorization, String>() {
                    @Override
                    public String apply(Authorization authorization) throws Exception {
                        return authorization.accessToken;
                    }
                })
                .subscribe(ApiClient.getInstance()::setAuthToken);
    }

    public static BookRepositoryImpl getInstance(
            DatabaseSource localSource, RemoteDataSource remoteSource, AnimatorRenderFactory preferences
    ) {
        // Only the first call's arguments are used; later calls return that same instance whatever
        // they pass.
        if (instance == null) {
            instance = new BookRepositoryImpl(localSource, remoteSource, preferences);
        }
        return instance;
    }

    @Override
    public Observable<Advertising> getAdvertising() {
        Observable<Advertising> cache = Observable.create(new ObservableOnSubscribe<Advertising>() {
            @Override
            public void subscribe(ObservableEmitter<Advertising> e) throws Exception {
                // Paper's read returns the supplied default when the key is absent. With no cached
                // ad, this therefore emits a freshly built Advertising rather than nothing.
                e.onNext(Paper.book("cache").read("splash-advertising", new Advertising()));
                e.onComplete();
            }
        });
        Observable<Advertising> remote = remoteSource.getSplashAdvertising()
                .doOnNext(new Consumer<Advertising>() {
                    @Override
                    public void accept(Advertising advertising) throws Exception {
                        if (advertising != null) {
                            // The cache is overwritten only with a non-null response, so a null
                            // reply keeps the previous ad for the next launch.
                            Paper.book("cache").write("splash-advertising", advertising);
                        }
                    }
                });
        // concat subscribes to the remote leg only after the cache leg completes, so callers get
        // the cached ad first and then the fresh one. timeout limits the wait before each item to
        // 30 seconds. A slow remote therefore fails the whole stream with TimeoutException, even
        // after the cached item has been delivered.
        return Observable.concat(
                cache.filter(new Predicate<Advertising>() {
                    @Override
                    public boolean test(Advertising advertising) throws Exception {
                        return advertising != null;
                    }
                }),
                remote
        )
                .timeout(30L, TimeUnit.SECONDS);
    }

    /**
     * Builds, under this object's lock, a stream that loads the stored authorization and trades
     * its refresh token, together with AppConfig.deviceId, for a new one. Each
     * retryWithAuthorization call in this class receives a freshly built stream from this method.
     * Building that stream calls localSource.getAuthorization at once.
     */
    public synchronized Observable<Authorization> refreshAuthorization() {
        return localSource.getAuthorization(true)
                .flatMap(new Function<Authorization, ObservableSource<Authorization>>() {
                    @Override
                    public ObservableSource<Authorization> apply(Authorization authorization)
                            throws Exception {
                        return remoteSource.refreshToken(authorization.refreshToken, AppConfig.deviceId)
                                .doOnNext(new Consumer<Authorization>() {
                                    @Override
                                    public void accept(Authorization authorization) throws Exception {
                                        // The new token is stored against whatever user id the
                                        // preferences hold when the response arrives.
                                        localSource.saveAuthorization(preferences.getUserId(), authorization);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Authorization>>() {
                                    @Override
                                    public ObservableSource<? extends Authorization> apply(Throwable throwable)
                                            throws Exception {
                                        // Only HTTP errors count as an expired session: they clear
                                        // the local login, set the user id to -1 so isLoggedIn
                                        // turns false, and surface as LoginExpiredException.
                                        // Network and other failures pass through unchanged, so
                                        // the login survives a refresh attempted offline.
                                        if (throwable instanceof HttpException) {
                                            Logger.d("登录过期");
                                            localSource.clearLogin();
                                            preferences.setUserId(-1);
                                            return Observable.error(new LoginExpiredException("登录已过期，请重新登录"));
                                        }
                                        return Observable.error(throwable);
                                    }
                                });
                    }
                });
    }

    @Override
    public Observable<List<Book>> getBookshelf() {
        return localSource.getBooks();
    }

    @Override
    public Observable<List<Integer>> getBookIds(int bookId) {
        // Logged-out callers get an empty list at once and no request is made.
        if (isLoggedIn()) {
            // Passes 0 as the second argument, whereas getChapter passes the chapter it was asked
            // for.
            return remoteSource.getChapterIds(bookId, 0)
                    .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
        }
        return Observable.just(Collections.<Integer>emptyList());
    }

    @Override
    public Observable<Chapter> getChapter(final int bookId, int chapterId) {
        // This Paper book holds one entry per downloaded chapter, keyed by the chapter id as a
        // string. It also holds the "index" entry that getChapterList writes for the catalog.
        final io.paperdb.Book book = Paper.book(String.valueOf(bookId));
        // 分批下载本地缺失的章节，每批50章
        return remoteSource.getChapterIds(bookId, chapterId)
                .flatMap(new Function<List<Integer>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(List<Integer> result) throws Exception {
                        // The id list from the server is flattened so that each id can be checked
                        // against the cache on its own.
                        return Observable.fromIterable(result);
                    }
                })
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer chapterId) throws Exception {
                        // Inside this predicate, chapterId is the element being tested, not the
                        // method parameter. Ids already stored in the Paper book are dropped, so
                        // only missing chapters are requested.
                        return !book.exist(chapterId + "");
                    }
                })
                .buffer(50)
                .defaultIfEmpty(Collections.<Integer>emptyList())
                .flatMap(new Function<List<Integer>, ObservableSource<List<Chapter>>>() {
                    @Override
                    public ObservableSource<List<Chapter>> apply(List<Integer> chapters)
                            throws Exception {
                        // Runs once per batch of up to 50 missing ids: 120 missing ids give
                        // requests of 50, 50 and 20. When nothing is missing, defaultIfEmpty still
                        // sends one request with an empty list. Here chapterId is the method
                        // parameter again.
                        return remoteSource.getChapters(bookId, chapterId, chapters);
                    }
                })
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .flatMap(new Function<List<Chapter>, ObservableSource<Chapter>>() {
                    @Override
                    public ObservableSource<Chapter> apply(List<Chapter> chapters) throws Exception {
                        // Batch responses are merged and flattened into single chapters. Because
                        // the batch requests are merged by flatMap, chapters can arrive in any
                        // order across batches.
                        return Observable.fromIterable(chapters);
                    }
                })
                .doOnNext(new Consumer<Chapter>() {
                    @Override
                    public void accept(Chapter chapter) throws Exception {
                        try {
                            // If decompressBase64 throws IOException, the stack trace is printed
                            // and the chapter keeps the content it arrived with. It is still
                            // written and emitted.
                            chapter.content = StringUtils.decompressBase64(chapter.content);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // An entry written in the meantime, for example by getChapterContent, is
                        // kept rather than replaced. The chapter is emitted either way.
                        if (!book.exist(chapter.chapterId + "")) {
                            book.write(chapter.chapterId + "", chapter);
                        }
                        Logger.d("写入章节内容：" + chapter.chapterId);
                    }
                });
    }

    @Override
    public Observable<SubscribeResult> subscribeChapters(int bookId, final int start, final int count) {
        // Identical to the coupon variant with couponId 0.
        return subscribeChaptersWithCoupon(bookId, start, count, 0);
    }

    @Override
    public Observable<SubscribeResult> subscribeChaptersWithCoupon(
            final int bookId, final int start, final int count, final int couponId
    ) {
        // The surplus refresh is composed before the scheduler switch and the authorization
        // wrapper, so retryWithAuthorization receives the whole upstream, including that refresh.
        return remoteSource.subscribeChapters(bookId, start, count, couponId)
                .compose(RxTransformers.refreshSurplus(getSurplus()))
                .observeOn(Schedulers.io())
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<Object> payChapterWithOrder(
            final int bookId, final int start, final int count, final String orderId
    ) {
        return remoteSource.payChapters(bookId, start, count, orderId)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<Chapter> getChapterContent(
            final int bookId,
            final int chapterId,
            boolean autoSubscribe,
            boolean checkedLogin,
            int wholeSubscribe
    ) {
        // A chapter already in the per-book Paper store is returned at once. That path skips the
        // login check and the surplus refresh, and never sends autoSubscribe or wholeSubscribe to
        // the server.
        final io.paperdb.Book book = Paper.book(bookId + "");
        if (book.exist(String.valueOf(chapterId))) {
            return Observable.just(book.read(String.valueOf(chapterId), new Chapter()));
        }

        Logger.d("获取章节%s,%s", bookId, chapterId);
        // Only this network path writes to the cache, and only when no entry exists for chapterId
        // yet.
        Observable<Chapter> chapterRemote = remoteSource.getChapterContent(bookId, chapterId, autoSubscribe, wholeSubscribe)
                .doOnNext(new Consumer<Chapter>() {
                    @Override
                    public void accept(Chapter chapter) throws Exception {
                        try {
                            chapter.content = StringUtils.decompressBase64(chapter.content);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (!book.exist(chapterId + "")) {
                            book.write(chapterId + "", chapter);
                        }
                    }
                });
        // With checkedLogin true, logged-out callers get ApiErrorException -199 without any
        // request, and logged-in callers have RxTransformers.refreshSurplus applied. With
        // checkedLogin false, neither happens and isLoggedIn is not consulted.
        if (checkedLogin) {
            if (isLoggedIn()) {
                chapterRemote = chapterRemote.compose(RxTransformers.refreshSurplus(getSurplus()));
            } else {
                return Observable.error(new ApiErrorException(-199, "您还未登录"));
            }
        }
        return chapterRemote.compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Chapter>> getChapterList(int bookId, boolean useCache) {
        final io.paperdb.Book book = Paper.book(bookId + "");
        Book localBook = localSource.getBook(bookId);
        // With no database row there is no chapterUpdateTime to compare against, so the whole
        // catalog is requested with 0 in place of a last update time.
        if (localBook == null) {
            return remoteSource.getChapterIndex(bookId, 0L)
                    .doOnNext(new Consumer<List<Chapter>>() {
                        @Override
                        public void accept(List<Chapter> chapters) throws Exception {
                            // The update mark is recorded before the retry wrapper, while the
                            // index write further down comes after it. The branch below writes
                            // before the wrapper instead.
                            localSource.markChapterUpdated(bookId);
                        }
                    })
                    .doOnNext(new Consumer<List<Chapter>>() {
                        @Override
                        public void accept(List<Chapter> chapter) throws Exception {
                            Logger.d(chapter);
                        }
                    })
                    .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                    .doOnNext(new Consumer<List<Chapter>>() {
                        @Override
                        public void accept(List<Chapter> chapters) throws Exception {
                            book.write("index", chapters);
                        }
                    });
        }
        Observable<List<Chapter>> remote;
        // Stays 0 when useCache is false, so the request below asks for the whole catalog even if
        // an index exists. useCache does not bypass the one-hour disk check that follows.
        long lastUpdateTime = 0;
        if (useCache) {
            lastUpdateTime = DateUtils2
                    .parseTime(localBook.chapterUpdateTime, "yyyy-MM-dd HH:mm:ss");
        }
        boolean hasIndex = book.exist("index");
        if (hasIndex) {
            // The index on disk is served only when isWithin accepts chapterUpdateTime for one
            // hour. For example, a catalog marked 20 minutes ago is read from disk with no
            // request, while one marked three hours ago falls through to the network.
            boolean cacheFresh =
                    DateUtils2.isWithin(localBook.chapterUpdateTime, 1, TimeUnit.HOURS);
            if (cacheFresh) {
                List<Chapter> chapters = book.read("index");
                Logger.d("从磁盘获取目录");
                remote = Observable.<List<Chapter>>just(chapters);
                return remote;
            }
        }

        // With a stored index, the request carries lastUpdateTime; otherwise it carries 0.
        // Whatever list comes back replaces the whole "index" entry after markChapterUpdated has
        // run.
        remote = remoteSource.getChapterIndex(bookId, hasIndex ? lastUpdateTime : 0L)
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapter) throws Exception {
                        Logger.d(chapter);
                    }
                })
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapters) throws Exception {
                        localSource.markChapterUpdated(bookId);
                    }
                })
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapters) throws Exception {
                        book.write("index", chapters);
                    }
                }).compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));

        if (hasIndex) {
            // The fallback list is read from disk now, while the stream is built, not when an
            // error arrives. Any failure that gets past the retry wrapper then yields that stored
            // index instead of an error.
            remote = remote.onErrorResumeNext(Observable.<List<Chapter>>just(book.<List<Chapter>>read("index")));
        }
        return remote;
    }

    @Override
    public Observable<File> uploadFile(final File file) {
        return remoteSource.uploadAvatar(file)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .doOnNext(new Consumer<Avatar>() {
                    @Override
                    public void accept(Avatar avatar) throws Exception {
                        // 更新用户头像
                        localSource.saveAvatar(preferences.getUserId(), avatar);
                    }
                })
                .map(new Function<Avatar, File>() {
                    @Override
                    public File apply(Avatar avatar) throws Exception {
                        // The caller gets back the same File it passed in. The server's Avatar is
                        // only stored, through saveAvatar, under the current user id.
                        return file;
                    }
                });
    }

    @Override
    public Observable<Object> submitFeedback(String feedback) {
        // Sends the text through checkUser and resubscribes up to three more times on error. It is
        // not wrapped with retryWithAuthorization.
        return remoteSource.checkUser(feedback).retry(3L);
    }

    @Override
    public Observable<Boolean> checkBookStatus(final String des, final int bookId) {
        // The constant 1 is forwarded unchanged, and results are delivered on the Android main
        // thread.
        return remoteSource.checkBookStatus(des, bookId, 1)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<User> login(String username, String password) {
        // Step order: the authorization is saved on the thread the response arrives on, and
        // observeOn then moves the rest to the main thread. There the user id is set, the User is
        // pulled out and saved, and a bookshelf sync is scheduled. Subscribers receive the User on
        // the main thread after all of these writes.
        return remoteSource.login(username, password, AppConfig.deviceId)
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        localSource.saveAuthorization(loginBean.user.id, loginBean.authorization);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        preferences.setUserId(loginBean.user.id);
                    }
                })
                .map(new Function<LoginBean, User>() {
                    @Override
                    public User apply(LoginBean loginBean) throws Exception {
                        return loginBean.user;
                    }
                })
                .doOnNext(localSource::saveUser)
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        BookshelfSyncJob.scheduleNow();
                    }
                });
    }

    @Override
    public Observable<User> register(String username, String password, String captcha) {
        // Same sequence as login, except the request carries the captcha and no device id.
        return remoteSource.register(username, password, captcha)
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        localSource.saveAuthorization(loginBean.user.id, loginBean.authorization);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        preferences.setUserId(loginBean.user.id);
                    }
                })
                .map(new Function<LoginBean, User>() {
                    @Override
                    public User apply(LoginBean loginBean) throws Exception {
                        return loginBean.user;
                    }
                })
                .doOnNext(localSource::saveUser)
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        BookshelfSyncJob.scheduleNow();
                    }
                });
    }

    @Override
    public Observable<User> loginWithThirdParty(
            String type, String openId, String accessToken, String extra
    ) {
        // Unlike login and register, no bookshelf sync is scheduled after a third-party sign-in.
        return remoteSource.signUp(type, openId, accessToken, extra, AppConfig.deviceId)
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        localSource.saveAuthorization(loginBean.user.id, loginBean.authorization);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        preferences.setUserId(loginBean.user.id);
                    }
                })
                .map(new Function<LoginBean, User>() {
                    @Override
                    public User apply(LoginBean loginBean) throws Exception {
                        return loginBean.user;
                    }
                })
                .doOnNext(localSource::saveUser);
    }

    @Override
    public void saveReadProgress(int bookId, int chapterId, String chapterTitle, long position) {
        // Progress is stored locally, and uploading is left to PostReadProgressJob through
        // scheduleBookJob. The method therefore returns without waiting on the network.
        localSource.saveReadProgress(bookId, chapterId, chapterTitle, position);
        scheduleBookJob(bookId);
    }

    @Override
    public void setFlipAnimation(FlipAnimation animation) {
        preferences.setFlipAnimation(animation);
    }

    @Override
    public void setNotificationEnabled(final String code, final boolean status) {
        // The setting is written locally before the server call, and only the code is sent. The
        // request is fire-and-forget: its result is ignored, errors are only printed, and the
        // subscription is not kept, so a failed request is not repeated from here.
        localSource.saveSetting(code, status);
        remoteSource.syncSetting(code)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .ignoreElements()
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void saveSelectedBooks(Set<Integer> ids) {
        // Stores the selection and schedules a BookshelfSyncJob straight away. Nothing is sent to
        // the server from this method.
        localSource.saveSelection(ids);
        BookshelfSyncJob.scheduleNow();
    }

    @Override
    public Completable syncBookshelf() {
        // Both lists are read when the method is called, not when the Completable is subscribed. A
        // later subscriber therefore sends the state as it was at call time.
        List<Book> pushBooks = localSource.getBooksToPush();
        List<Book> deleteBooks = localSource.getBooksToDelete();
        // A logged-out user is filtered out here. The Completable then completes with no request,
        // and the sync state stays as it was.
        return Observable.just(isLoggedIn())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isLogged) throws Exception {
                        return isLogged;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<List<Book>>>() {
                    @Override
                    public ObservableSource<List<Book>> apply(Boolean aBoolean) throws Exception {
                        return remoteSource.syncBookshelf(pushBooks, deleteBooks);
                    }
                })
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .doOnNext(new Consumer<List<Book>>() {
                    @Override
                    public void accept(List<Book> books) throws Exception {
                        // Sync flags are cleared only once the server has answered, and before the
                        // returned books are saved one by one with false as the second argument.
                        localSource.clearSyncState();
                    }
                })
                .flatMap(new Function<List<Book>, ObservableSource<Book>>() {
                    @Override
                    public ObservableSource<Book> apply(List<Book> books) throws Exception {
                        return Observable.fromIterable(books);
                    }
                })
                .doOnNext(new Consumer<Book>() {
                    @Override
                    public void accept(Book book) throws Exception {
                        localSource.saveBook(book, false);
                    }
                })
                .ignoreElements();
    }

    @Override
    public Observable<Book> getBook(int bookId) {
        // Follows getBookInfo's cache rules, then saves the result again with saveBook and true.
        // The sync path uses false, and the push path uses insertBook.
        return getBookInfo(bookId)
                .doOnNext(new Consumer<Book>() {
                    @Override
                    public void accept(Book book) throws Exception {
                        Logger.d(book);
                    }
                })
                .doOnNext(new Consumer<Book>() {
                    @Override
                    public void accept(Book book) throws Exception {
                        localSource.saveBook(book, true);
                    }
                });
    }

    @Override
    public Observable<Object> voteComment(final int commentId, final int type) {
        return remoteSource.voteComment(commentId, type)
                .compose(RxTransformers.refreshSurplus(getSurplus()))
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<Boolean> setBookFavorite(int bookId, boolean isFavorite) {
        return localSource.setFavorite(bookId, isFavorite);
    }

    @Override
    public Observable<List<PaymentOrder>> getPaymentOrders(final String orderStatus) {
        // Passes a fixed 25 alongside the status. getPaymentCosts, getSubscribeRecords,
        // getPaymentCostDetails and getBooksByCategory send the same value.
        return remoteSource.getPaymentOrders(orderStatus, 25)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getBooksByCategory(String id, int page) {
        return remoteSource.getCategoryBooks(id, page, 25);
    }

    @Override
    public Observable<Object> sendMessage(String phone, String captcha) {
        return remoteSource.sendMessage(phone, captcha);
    }

    @Override
    public Observable<Object> changePassword(String phone, String code, String password) {
        // A successful reset by phone code logs the user out locally: login data is cleared and
        // the user id set to -1, the same reset refreshAuthorization performs on HTTP errors.
        return remoteSource.resetPassword(phone, code, password)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        localSource.clearLogin();
                        preferences.setUserId(-1);
                    }
                });
    }

    @Override
    public Observable<String> createAlipayOrder(String fee, String type, String orderId, String coupon) {
        // Creates the order on the io scheduler, keeps only its orderId and requests the Alipay
        // payload for it. createWechatOrder and createNowPayOrder take the same three steps with
        // their own payment request.
        return remoteSource.createOrder(fee, type, orderId, coupon)
                .subscribeOn(Schedulers.io())
                .map(new Function<Order, String>() {
                    @Override
                    public String apply(Order order) throws Exception {
                        return order.orderId;
                    }
                })
                .flatMap(remoteSource::requestAlipay)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Single<List<Comment>> getComments(int bookId, int chapterId, int page) {
        return getCommentsPage(bookId, chapterId, page, 0);
    }

    @Override
    public Single<List<Comment>> getCommentsPage(
            final int bookId, final int chapterId, final int order, final int page
    ) {
        // The liked flag on each comment is taken from local storage rather than the server.
        // toList then regathers the comments into a Single, so an empty page yields an empty list.
        // The list is delivered on the main thread.
        return remoteSource.getComments(bookId, chapterId, order, page)
                .flatMap(new Function<List<Comment>, ObservableSource<Comment>>() {
                    @Override
                    public ObservableSource<Comment> apply(List<Comment> comments) throws Exception {
                        return Observable.fromIterable(comments);
                    }
                })
                .map(new Function<Comment, Comment>() {
                    @Override
                    public Comment apply(Comment comment) throws Exception {
                        comment.liked = localSource.isCommentLiked(comment.id);
                        return comment;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<User> getUser() {
        // True when the current user's stored update time falls on today according to Android's
        // DateUtils.isToday. The sync job is scheduled with the negation of that flag. The local
        // user is returned without waiting for the job.
        boolean updateToday =
                DateUtils.isToday(preferences.getUserUpdateTime(preferences.getUserId()));
        UserInfoSyncJob.Companion.scheduleSync(!updateToday);
        return localSource.getUser();
    }

    @Override
    public Observable<User> observeUser() {
        return localSource.observeUser();
    }

    @Override
    @Deprecated
    public Observable<Book> queryBookshelf(int bookId) {
        // Scans each shelf list that getBooks emits and passes on only the books whose id matches.
        return localSource.getBooks()
                .flatMap(new Function<List<Book>, ObservableSource<Book>>() {
                    @Override
                    public ObservableSource<Book> apply(List<Book> books) throws Exception {
                        return Observable.fromIterable(books);
                    }
                })
                .filter(new Predicate<Book>() {
                    @Override
                    public boolean test(Book book) throws Exception {
                        return book.id == bookId;
                    }
                });
    }

    @Override
    public Observable<CommentCount> getCommentCount(int bookId, int chapterId) {
        return remoteSource.getCommentCount(bookId, chapterId);
    }

    @Override
    public Observable<List<PaymentCost>> getPaymentCosts(final String orderStatus) {
        return remoteSource.getPaymentCosts(orderStatus, 25)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getBookList(String name, int page) {
        return remoteSource.getBookList(name, page);
    }

    @Override
    public Observable<User> updateUser(String userField, String fieldValue) {
        return remoteSource.updateUser(userField, fieldValue)
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        localSource.saveAuthorization(loginBean.user.id, loginBean.authorization);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        preferences.setUserId(loginBean.user.id);
                    }
                })
                .map(new Function<LoginBean, User>() {
                    @Override
                    public User apply(LoginBean loginBean) throws Exception {
                        return loginBean.user;
                    }
                })
                .doOnNext(localSource::saveUser)
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        BookshelfSyncJob.scheduleNow();
                    }
                });
    }

    @Override
    public Observable<WechatPay> createWechatOrder(String fee, String type, String orderId, String coupon) {
        return remoteSource.createOrder(fee, type, orderId, coupon)
                .subscribeOn(Schedulers.io())
                .map(new Function<Order, String>() {
                    @Override
                    public String apply(Order wechatPay) throws Exception {
                        return wechatPay.orderId;
                    }
                })
                .flatMap(remoteSource::requestWechatPay)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<User> refreshUser() {
        // Blocks the calling thread until the local user stream yields its first item, using an
        // empty User if it completes with none. A positive id leads to a server fetch whose result
        // is saved. Otherwise the stream fails with NullPointerException.
        User localUser = localSource.getUser().blockingFirst(new User());
        if (localUser.id > 0) {
            return remoteSource.getUser()
                    .doOnNext(localSource::saveUser)
                    .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
        }
        return Observable.error(new NullPointerException("no user"));
    }

    @Override
    public Observable<Book> getBookInfo(final int bookId) {
        final Book localBook = localSource.getBook(bookId);
        // A book not yet in the database is fetched and inserted as the server sent it. Errors
        // reach the caller, since there is no local copy to fall back on.
        if (localBook == null) {
            return remoteSource.getBook(bookId)
                    .doOnNext(localSource::insertBook);
        }
        // The database row is returned without a request only when isWithin accepts updateTime for
        // two hours and dirty is 0. For example, a clean row updated 30 minutes ago is returned
        // directly, while a row that is three hours old or dirty is refetched.
        if (DateUtils2.isWithin(localBook.updateTime, 2, TimeUnit.HOURS)
                && localBook.dirty == 0) {
            return Observable.just(localBook);
        }
        Observable<Book> bookOb = remoteSource.getBook(bookId)
                .flatMap(new Function<Book, ObservableSource<Book>>() {
                    @Override
                    public ObservableSource<Book> apply(Book book) throws Exception {
                        // 保留本地的阅读状态
                        book.dirty = 0;
                        // Shelf, favourite, deletion and reading-progress fields are copied from
                        // the database row onto the server copy. A refresh therefore replaces
                        // descriptive data without resetting anything the reader changed.
                        book.autoSubscribe = localBook.autoSubscribe;
                        book.favorite = localBook.favorite;
                        book.lastReadTime = localBook.lastReadTime;
                        book.lastReadChapter = localBook.lastReadChapter;
                        book.lastReadChapterTitle = localBook.lastReadChapterTitle;
                        book.lastReaderPosition = localBook.lastReaderPosition;
                        book.deleted = localBook.deleted;
                        return Observable.just(book);
                    }
                })
                .doOnNext(localSource::insertBook);

        // A clean local row becomes the answer when the server sends nothing or fails, so an
        // offline reader still sees the book. For a dirty row the error is passed to the caller
        // instead.
        if (localBook.dirty == 0) {
            bookOb = bookOb.defaultIfEmpty(localBook).onErrorReturn(new Function<Throwable, Book>() {
                @Override
                public Book apply(Throwable throwable) throws Exception {
                    return localBook;
                }
            });
        }
        return bookOb;
    }

    @Override
    public Observable<List<SubscribeRecord>> getSubscribeRecords(final String orderStatus) {
        return remoteSource.getSubscribeRecords(orderStatus, 25)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<User> bindPhone(String phone, String captcha) {
        return remoteSource.bindPhone(phone, captcha)
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        localSource.saveAuthorization(loginBean.user.id, loginBean.authorization);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean loginBean) throws Exception {
                        preferences.setUserId(loginBean.user.id);
                    }
                })
                .map(new Function<LoginBean, User>() {
                    @Override
                    public User apply(LoginBean loginBean) throws Exception {
                        return loginBean.user;
                    }
                })
                .doOnNext(localSource::saveUser)
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        BookshelfSyncJob.scheduleNow();
                    }
                });
    }

    @Override
    public Observable<String> createNowPayOrder(String fee, String type, String orderId, String coupon) {
        return remoteSource.createOrder(fee, type, orderId, coupon)
                .subscribeOn(Schedulers.io())
                .map(new Function<Order, String>() {
                    @Override
                    public String apply(Order order) throws Exception {
                        return order.orderId;
                    }
                })
                .flatMap(remoteSource::requestNowPay)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Completable postReadProgress(int bookId) {
        // The history is read from the database when the method is called. The Completable reports
        // only the upload's success or error.
        ReadHistory history = localSource.getReadHistory(bookId);
        return remoteSource.uploadReadHistory(history)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .ignoreElements();
    }

    @Override
    public Observable<Surplus> getSurplus() {
        // Runs every time this method builds a stream, including each refreshSurplus(getSurplus())
        // call elsewhere in this class. It does not mark an actual request.
        Logger.d("刷新余额");
        return remoteSource.getSurplus()
                .doOnNext(new Consumer<Surplus>() {
                    @Override
                    public void accept(Surplus surplus) throws Exception {
                        // Stored under the user id that the preferences hold when the response
                        // arrives.
                        localSource.saveSurplus(preferences.getUserId(), surplus);
                    }
                })
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<User> changePassword(String oldPassword, String newPassword) {
        // Unlike the phone-code reset, this keeps the session and just stores the User returned.
        return remoteSource.changePassword(oldPassword, newPassword)
                .doOnNext(new Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        localSource.saveUser(user);
                    }
                })
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public void clearCacheFor(String key) {
        localSource.clearCache(key);
    }

    @Override
    public Observable<List<Book>> searchBooks(String keyword, String sortId) {
        return remoteSource.searchBooks(keyword, sortId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void scheduleBookJob(int bookId) {
        PostReadProgressJob.scheduleReadProgress(bookId);
    }

    @Override
    public void markRead(String key) {
        localSource.markRead(key);
    }

    @Override
    public boolean isLoggedIn() {
        // The only login test in this class: a positive stored id. The logout paths here write -1.
        return preferences.getUserId() > 0;
    }

    @Override
    public Observable<List<Book>> getRecommendBooks() {
        return localSource.getAutoSubscribeBooks()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> isBookSubscribed(int bookId) {
        return localSource.isSubscribed(bookId);
    }

    @Override
    public Observable<Object> receiveGift(String platform) {
        // Read before the login check and captured by the consumer below. The notice is therefore
        // saved for the user who made the call, even if the stored id changes before the response.
        int userId = preferences.getUserId();
        if (!isLoggedIn()) {
            return Observable.error(new ApiErrorException(-199, "您还未登录"));
        }
        return remoteSource.getNotices(platform)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .compose(RxTransformers.refreshSurplus(getSurplus()))
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        localSource.saveNotice(platform, userId);
                    }
                });
    }

    @Override
    public Observable<List<PaymentCostDetail>> getPaymentCostDetails(
            final String couponStatus, final String orderStatus
    ) {
        return remoteSource.getPaymentCostDetails(couponStatus, orderStatus, 25)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<Boolean> isSignedIn() {
        // Stores the server's shelf through saveBooks and emits the Boolean it returns. No login
        // state is read or written here.
        return remoteSource.getShelfBooks()
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .flatMap(new Function<List<Book>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<Book> books) throws Exception {
                        return localSource.saveBooks(books);
                    }
                });
    }

    @Override
    public Observable<Lottery> getLottery(int bookId) {
        return remoteSource.drawLottery(bookId)
                .doOnNext(new Consumer<Lottery>() {
                    @Override
                    public void accept(Lottery lottery) throws Exception {
                        // Both writes after a draw use the user id read when the result arrives,
                        // and both happen before the surplus refresh.
                        localSource.saveLotteryState(preferences.getUserId(), true);
                    }
                })
                .doOnNext(new Consumer<Lottery>() {
                    @Override
                    public void accept(Lottery lottery) throws Exception {
                        preferences.markLotteryTime(preferences.getUserId());
                    }
                })
                .compose(RxTransformers.refreshSurplus(getSurplus()))
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Reward>> getRewardList(String platform) {
        return remoteSource.getRewards(platform)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<JsonElement> interactProxy(String tag, String key) {
        return remoteSource.getJson(tag, key)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> loadBookshelf() {
        return localSource.observeBooks()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<BookPackage>> getBookPackages(String tag) {
        return remoteSource.getBookPackages(tag)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeInfo(String reason, String field) {
        return remoteSource.getSubscribeInfo(reason, field)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Single<ReadHistory> getReadHistory(final int bookId) {
        return remoteSource.getReadHistory(bookId)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .filter(new Predicate<ReadHistory>() {
                    @Override
                    public boolean test(ReadHistory readHistory) throws Exception {
                        ReadHistory localHistory =
                                localSource.getReadHistory(readHistory.getBookId());
                        // Syncs only if the server has a read time, and the local record is
                        // missing, has never synced, or is older with a different chapter.
                        // Example: server readTime 1000 at chapter 5 against local syncTime 900 at
                        // chapter 4 passes. The same local record at chapter 5 is filtered out.
                        boolean shouldSync = readHistory.getReadTime() > 0
                                && (localHistory == null
                                || localHistory.getSyncTime() <= 0
                                || (readHistory.getReadTime() >= localHistory.getSyncTime()
                                && readHistory.getChapterId() != localHistory.getChapterId()));
                        return shouldSync;
                    }
                })
                .doOnNext(new Consumer<ReadHistory>() {
                    @Override
                    public void accept(ReadHistory history) throws Exception {
                        // firstOrError turns a filtered-out or empty response into
                        // NoSuchElementException, so callers get an error whenever no sync is
                        // needed.
                        localSource.updateReadHistory(history.getBookId());
                    }
                })
                .firstOrError();
    }

    @Override
    public Observable<Update> checkUpdate() {
        return remoteSource.checkUpdate();
    }

    @Override
    public Observable<List<Coupon>> getCoupons(final int status) {
        return remoteSource.getCoupons(status)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<User> getUserByName(String nick) {
        return remoteSource.getUserByName(nick)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .doOnNext(localSource::saveUser);
    }

    @Override
    public Maybe<List<Book>> getBookshelfObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String lastSyncTime = preferences.getLastPushDate();
                // First gate: with no stored push date, the push is always requested. Otherwise it
                // is requested only when isWithinFormatted rejects the stored date for two days,
                // so a push fetched yesterday blocks another request.
                if (TextUtils.isEmpty(lastSyncTime)) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(!DateUtils2.isWithinFormatted(lastSyncTime, "yyyy-MM-dd", 2,
                            TimeUnit.DAYS));
                }
                emitter.onComplete();
            }
        })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean sync) throws Exception {
                        return sync;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<BookPush>>() {
                    @Override
                    public ObservableSource<BookPush> apply(Boolean aBoolean) throws Exception {
                        return remoteSource.getBookPush("");
                    }
                })
                .filter(new Predicate<BookPush>() {
                    @Override
                    public boolean test(BookPush bookPush) throws Exception {
                        boolean isSync = false;
                        // The stored date is read and then overwritten with today before the
                        // decision below. A rejected push therefore still restarts the two-day
                        // gate.
                        String lastSyncTime = preferences.getLastPushDate();
                        // 更新最近同步时间
                        preferences.setLastPushDate(DateUtils2.formatDate(System.currentTimeMillis()));
                        if (TextUtils.isEmpty(lastSyncTime)) {
                            // On first use, a batch is taken unless its batchTime is today.
                            isSync = !DateUtils2.isToday(bookPush.batchTime,
                                    "yyyy-MM-dd");
                        } else {
                            // 如果今天已更新，则不更新
                            boolean isToday =
                                    DateUtils2.isSameDay(bookPush.batchTime, lastSyncTime,
                                            "yyyy-MM-dd");
                            // 如果上次到这次更新间隔超过2天也不更新
                            boolean isLastWeek =
                                    DateUtils2
                                            .isWithinFormatted(bookPush.batchTime, "yyyy-MM-dd", 2,
                                                    TimeUnit.DAYS);
                            // Requires a batch dated on a different day than the last sync, and
                            // within two days according to isWithinFormatted. Example: a batch
                            // dated the day after the last sync passes if that check accepts it,
                            // while a batch from the same day as the last sync is skipped.
                            isSync = !isToday && isLastWeek;
                        }
                        return isSync;
                    }
                })
                .map(new Function<BookPush, List<Book>>() {
                    @Override
                    public List<Book> apply(BookPush push) throws Exception {
                        return push.books;
                    }
                })
                .flatMap(new Function<List<Book>, ObservableSource<Book>>() {
                    @Override
                    public ObservableSource<Book> apply(List<Book> books) throws Exception {
                        // Each pushed book is inserted into the database as it passes, before the
                        // list is regathered.
                        return Observable.fromIterable(books);
                    }
                })
                .doOnNext(localSource::insertBook)
                .toList()
                .filter(new Predicate<List<Book>>() {
                    @Override
                    public boolean test(List<Book> books) throws Exception {
                        // An empty list is dropped, so the Maybe completes without a value. The
                        // same happens when either date check above rejects the push.
                        return books != null && books.size() > 0;
                    }
                });
    }

    @Override
    public Observable<List<Coupon>> getInvalidCoupons(int bookId) {
        return remoteSource.getUnusedCoupons(bookId)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeInfoByName(final String reason) {
        return remoteSource.getSubscribeInfoByName(reason)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getFinishedBooks() {
        return remoteSource.getBooksByTag("look_nice")
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LimitedFree> getLimitedFree(int id) {
        return remoteSource.getLimitedFree(id);
    }

    @Override
    public Observable<UserWelfare> getUserWelfare(String platform) {
        // The new-user flag is cleared before the request is sent. Calling again after a failed
        // request therefore fails with IllegalAccessException instead of repeating the request.
        if (!preferences.isNewUser()) {
            return Observable.error(new IllegalAccessException("已经不是新用户了"));
        } else {
            preferences.setNewUser(false);
            return remoteSource.getUserWelfare(platform);
        }
    }

    @Override
    public Completable clearReadHistory() {
        // getExpiredIds is evaluated when this method is called. The pending flag is cleared only
        // after every id has been removed, so an error from removeHistory leaves the flag set.
        return Observable.fromIterable(localSource.getExpiredIds())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer expired) throws Exception {
                        localSource.removeHistory(expired);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        preferences.setClearHistoryPending(false);
                    }
                })
                .ignoreElements();
    }

    @Override
    public Observable<List<Book>> getBooksByRank(int id) {
        return remoteSource.getRankingBooks(id);
    }

    @Override
    public Observable<List<String>> getSearchKeywords() {
        return localSource.getSearchKeywords();
    }

    @Override
    public void deleteSearchKeyword(String keyword) {
        localSource.deleteSearchKeyword(keyword);
    }

    @Override
    public void clearSearchKeywords() {
        localSource.clearSearchKeywords();
    }

    @Override
    public Observable<List<MainRecommends>> getMainRecommends(int sex) {
        return remoteSource.getMainRecommends(sex);
    }

    @Override
    public Observable<List<String>> getHotKeywords() {
        return remoteSource.getHotKeywords();
    }

    @Override
    public Observable<List<MainRecommends>> getMainRecommendsPage(final int sex) {
        Observable<List<MainRecommends>> cache = Observable.create(new ObservableOnSubscribe<List<MainRecommends>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MainRecommends>> e)
                    throws Exception {
                e.onNext((ArrayList<MainRecommends>) Paper.book("cache")
                        .read("home-recommend", new ArrayList<MainRecommends>(0)));
                e.onComplete();
            }
        });
        Observable<List<MainRecommends>> remote = remoteSource.getMainRecommendsPage(sex)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends List<MainRecommends>>>() {
                    @Override
                    public ObservableSource<? extends List<MainRecommends>> apply(Throwable throwable)
                            throws Exception {
                        // For sex 0, a failed request is answered with the cached list, possibly
                        // empty, instead of an error. For any other value the error reaches the
                        // caller.
                        return sex == 0 ? Observable.<List<MainRecommends>>just(Paper.book("cache")
                                .read("home-recommend",
                                        new ArrayList<MainRecommends>(0)))
                                : Observable.<List<MainRecommends>>error(throwable);
                    }
                })
                .doOnNext(new Consumer<List<MainRecommends>>() {
                    @Override
                    public void accept(List<MainRecommends> recommends) throws Exception {
                        // Only the sex 0 page is cached, and only when it is non-empty, so a blank
                        // response never wipes an earlier copy.
                        if (sex == 0 && recommends != null && !recommends.isEmpty()) {
                            Paper.book("cache").write("home-recommend", recommends);
                        }
                    }
                });

        // Example: sex 0 with three cached entries and no network emits the cached list from the
        // first leg, then the same list again from the error fallback. For other sex values the
        // cache leg is filtered out and only the network result arrives.
        return Observable.concat(Arrays.asList(
                cache.filter(new Predicate<List<MainRecommends>>() {
                    @Override
                    public boolean test(List<MainRecommends> mainRecommends) throws Exception {
                        return sex == 0;
                    }
                })
                        .filter(new Predicate<List<MainRecommends>>() {
                            @Override
                            public boolean test(List<MainRecommends> mainRecommends)
                                    throws Exception {
                                return !mainRecommends.isEmpty();
                            }
                        }),
                remote
        ))
                .timeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public void clearSession() {
        localSource.clearSession();
    }

    @Override
    public Observable<List<Banner>> getBanners() {
        // Same cache-then-network pattern as getAdvertising, but an empty cached list is filtered
        // out, and an empty response is never written over the "store-banner" entry.
        Observable<List<Banner>> cache = Observable.create(new ObservableOnSubscribe<List<Banner>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Banner>> e) throws Exception {
                e.onNext((ArrayList<Banner>) Paper.book("cache")
                        .read("store-banner", new ArrayList<Banner>(0)));
                e.onComplete();
            }
        });
        Observable<List<Banner>> remote = remoteSource.getBanners()
                .doOnNext(new Consumer<List<Banner>>() {
                    @Override
                    public void accept(List<Banner> banners) throws Exception {
                        if (!banners.isEmpty()) {
                            Paper.book("cache").write("store-banner", banners);
                        }
                    }
                });
        return Observable.concat(
                cache.filter(new Predicate<List<Banner>>() {
                    @Override
                    public boolean test(List<Banner> banners) throws Exception {
                        return !banners.isEmpty();
                    }
                }),
                remote
        ).timeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Navigation>> getNavigations() {
        // Same pattern as getBanners, using the "store-navigation" entry.
        Observable<List<Navigation>> cache = Observable.create(new ObservableOnSubscribe<List<Navigation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Navigation>> e) throws Exception {
                e.onNext((ArrayList<Navigation>) Paper.book("cache")
                        .read("store-navigation", new ArrayList<Navigation>(0)));
                e.onComplete();
            }
        });
        Observable<List<Navigation>> remote = remoteSource.getNavigations()
                .doOnNext(new Consumer<List<Navigation>>() {
                    @Override
                    public void accept(List<Navigation> navigations) throws Exception {
                        if (!navigations.isEmpty()) {
                            Paper.book("cache").write("store-navigation", navigations);
                        }
                    }
                });
        return Observable.concat(
                cache.filter(new Predicate<List<Navigation>>() {
                    @Override
                    public boolean test(List<Navigation> navigations) throws Exception {
                        return !navigations.isEmpty();
                    }
                }),
                remote
        ).timeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Recommend>> getRecommends() {
        // Same pattern as getBanners, using the "store-recommend" entry.
        Observable<List<Recommend>> cache = Observable.create(new ObservableOnSubscribe<List<Recommend>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Recommend>> e) throws Exception {
                e.onNext(Paper.book("cache").read("store-recommend", new ArrayList<Recommend>(0)));
                e.onComplete();
            }
        });
        Observable<List<Recommend>> remote = remoteSource.getRecommends()
                .doOnNext(new Consumer<List<Recommend>>() {
                    @Override
                    public void accept(List<Recommend> recommends) throws Exception {
                        if (!recommends.isEmpty()) {
                            Paper.book("cache").write("store-recommend", recommends);
                        }
                    }
                });
        return Observable.concat(
                cache.filter(new Predicate<List<Recommend>>() {
                    @Override
                    public boolean test(List<Recommend> recommends) throws Exception {
                        return !recommends.isEmpty();
                    }
                }),
                remote
        ).timeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Book>> getLatestBooks() {
        return remoteSource.getBookList();
    }

    @Override
    public void clearCache() {
        int userId = preferences.getUserId();
        // Clears unread entries for whatever user id the preferences hold, passed as a string,
        // with no login check.
        localSource.clearUnread(String.valueOf(userId));
    }

    @Override
    public Observable<List<ActivityEvent>> getActivityEvents() {
        // Captured when the stream is built, so events are saved under the user who asked for them
        // even if the stored id changes later.
        int userId = preferences.getUserId();
        return remoteSource.getActivityEvents()
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()))
                .doOnNext(new Consumer<List<ActivityEvent>>() {
                    @Override
                    public void accept(List<ActivityEvent> events) throws Exception {
                        localSource.saveEvents(events, String.valueOf(userId));
                    }
                });
    }

    @Override
    public int getUnreadCount() {
        int userId = preferences.getUserId();
        return localSource.getUnreadCount(String.valueOf(userId));
    }

    @Override
    public Observable<List<RankingType>> getRankingTypes() {
        // Same pattern as getBanners, using the "ranking-type" entry.
        Observable<List<RankingType>> cache = Observable.create(new ObservableOnSubscribe<List<RankingType>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RankingType>> e) throws Exception {
                e.onNext((ArrayList<RankingType>) Paper.book("cache")
                        .read("ranking-type", new ArrayList<RankingType>(0)));
                e.onComplete();
            }
        });
        Observable<List<RankingType>> remote = remoteSource.getRankingTypes()
                .doOnNext(new Consumer<List<RankingType>>() {
                    @Override
                    public void accept(List<RankingType> list) throws Exception {
                        if (!list.isEmpty()) {
                            Paper.book("cache").write("ranking-type", list);
                        }
                    }
                });
        return Observable.concat(
                cache.filter(new Predicate<List<RankingType>>() {
                    @Override
                    public boolean test(List<RankingType> rankingTypes) throws Exception {
                        return !rankingTypes.isEmpty();
                    }
                }),
                remote
        ).timeout(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<DailyTips> getDailyTips() {
        return remoteSource.getDailyTips();
    }

    @Override
    public FlipAnimation getFlipAnimation() {
        return preferences.getFlipAnimation();
    }

    @Override
    public Observable<Book> addToBookshelf(int bookId) {
        // Loads through getBookInfo's rules and saves the result with saveBook and true.
        return getBook(bookId);
    }

    @Override
    public Completable removeBook(int bookId) {
        // Deferred until subscription. It stores a selection holding just this id and schedules
        // BookshelfSyncJob; no row is deleted directly here.
        return Completable.fromAction(() -> saveSelectedBooks(Collections.singleton(bookId)));
    }

    @Override
    public Maybe<List<Book>> getBookHistory() {
        // Takes only the first list the recent-books stream emits, and completes empty if it emits
        // none.
        return localSource.getRecentBooks().firstElement();
    }

    @Override
    public void removeFromHistory(int bookId) {
        localSource.removeHistory(bookId);
    }

    @Override
    public Observable<Object> postComment(int bookId, int chapterId, String content) {
        return remoteSource.postComment(bookId, chapterId, content)
                .compose(RxTransformers.retryWithAuthorization(refreshAuthorization()));
    }

    @Override
    public UserRepository userRepository() {
        // Returns this same object, which implements both interfaces.
        return this;
    }

    /**
     * Brings the stored user up to date with the server and notes when; blocks, so it is run by
     * UserInfoSyncJob.
     */
    @Override
    public void updateUser(User user) {
        // Blocks until refreshUser finishes. The update time is marked with the id of the returned
        // user, and failures, including the case where no local user exists, are only printed.
        refreshUser().blockingSubscribe(
                remote -> preferences.markUserUpdateTime(remote.id), Throwable::printStackTrace);
    }

    @Override
    public Observable<Object> postFeedback(String content) {
        return remoteSource.postFeedback(content);
    }
}
