package com.evbetor.app.ui.bookdetail.index;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.c.g;
import io.reactivex.c.j;
import io.reactivex.q;
import io.reactivex.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads the chapters, user and limited-free status for the index screen. Data goes out on
 * subjects, while errors and navigation go through Callback.
 */
class BookIndexModel {

    private DataRepository api;
    private io.reactivex.disposables.a disposables;
    private Callback callback;

    // output
    private io.reactivex.subjects.a<List<Chapter>> chaptersSubject =
            io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<User> userSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<LimitedFree> limitedFreeSubject = io.reactivex.subjects.a.a();


    BookIndexModel(DataRepository api, Callback callback) {
        this.api = api;
        this.callback = callback;
        disposables = new io.reactivex.disposables.a();
    }

    /**
     * Null users are filtered out, so the user stream only ever carries a non-null User.
     */
    private void loadUser() {
        disposables.a(api.getUserInfo()
                .a(io.reactivex.a.b.a.a())
                .a((j<User>) user -> user != null)
                .d(userSubject::onNext));
    }

    void init() {
        disposables.a();

        loadUser();
    }

    void loadChapters(int bookId) {
        // Chapters are keyed by chapterId, and null entries are skipped. With duplicate ids, the
        // later chapter replaces the earlier one.
        q<Map<Integer, Chapter>> bookList =
                api.getChapterList(bookId, false)
                        .d(list -> {
                            Map<Integer, Chapter> map = new android.support.v4.g.a<>();
                            for (Chapter chapter : list) {
                                if (chapter != null) {
                                    map.put(chapter.chapterId, chapter);
                                }
                            }
                            return map;
                        });

        // Falls back to an empty list when the subscribed chapter ids can't be loaded
        q<List<Integer>> subscribeList = api.getBookIds(bookId)
                .c(new q<List<Integer>>() {
                    @Override
                    protected void a(w<? super List<Integer>> o) {
                        o.onNext(Collections.<Integer>emptyList());
                    }
                });

        // Sets subscribe on every chapter whose id is in the subscribed list. The result list
        // follows the map's iteration order, not the server's.
        q<List<Chapter>> listObservable = q.a(bookList, subscribeList,
                (map, ids) -> {
                    for (Integer id : ids) {
                        Chapter chapter = map.get(id);
                        chapter.subscribe = true;
                    }
                    return map;
                })
                .d(map -> new ArrayList<Chapter>(map.values()));


        io.reactivex.disposables.b disposable = bookList.c(map -> listObservable)
                .b(io.reactivex.f.a.a())
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<List<Chapter>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError(msg);
                    }

                    @Override
                    public void onSuccess(List<Chapter> list) {
                        chaptersSubject.onNext(list);
                    }
                });
        disposables.a(disposable);


    }

    /**
     * Requests 1 chapter starting at chapterId, spending the given number of coupons. showError
     * always runs first, and code 11601 also triggers showSubscribeFailed.
     */
    public void subscribeChapter(int bookId, int chapterId, int coupons) {
        io.reactivex.disposables.b disposable = api.subscribeChaptersWithCoupon(bookId, chapterId, 1, coupons)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<SubscribeResult>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError(msg);
                        if (code == 11601) {
                            callback.showSubscribeFailed(msg);
                        }
                    }


                    @Override
                    public void onSuccess(SubscribeResult result) {
                        callback.openReader(bookId, chapterId);
                    }
                });

        disposables.a(disposable);

    }

    void dispose() {
        disposables.a();
    }

    /**
     * Both outcomes go through showError. In the activity this means even success dismisses the
     * loading dialog and shows its text as a toast.
     */
    void downloadBook(int bookId) {
        io.reactivex.disposables.b disposable = api.getChapter(bookId, 0)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError("下载已中断");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        callback.showError("下载已完成");
                    }
                });
        disposables.a(disposable);
    }

    q<List<Chapter>> getChapters() {
        return chaptersSubject.f();
    }

    public boolean isLoggedIn() {
        return api.isLoggedIn();
    }

    public q<User> getUser() {
        return userSubject.f();
    }

    /**
     * Errors are only printed. No value is pushed, so the activity's isFree keeps its previous
     * value.
     */
    void loadLimitedFree(int bookId) {
        io.reactivex.disposables.b disposable = api.getLimitedFree(bookId)
                .a((g<LimitedFree>) b -> limitedFreeSubject.onNext(b), (g<Throwable>) Throwable::printStackTrace);
        disposables.a(disposable);
    }

    q<LimitedFree> getLimitedFree() {
        return limitedFreeSubject.f();
    }


    /**
     * Implemented by BookIndexActivity. Each method touches its loading dialog, which must exist
     * before any call.
     */
    interface Callback {
        void openReader(int bookId, int chapterId);

        void showError(String msg);

        void showSubscribeFailed(String msg);
    }
}
