/*
 * Model behind the chapter index screen. It loads the user, the chapter list with subscription
 * marks, and the limited-free status, and publishes each on a BehaviorSubject read through hidden
 * getters. It also runs subscribe and download actions and reports their results through Callback.
 * Chapter loading fetches the book's chapters and its subscribed chapter ids, then marks the
 * matching chapters as subscribed. All requests share one CompositeDisposable, which init and
 * dispose clear.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.support.v4.util.ArrayMap;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BookIndexModel {

    /**
     * Used for every request in this model.
     */
    private DataRepository api;
    private CompositeDisposable disposables;
    /**
     * Implemented by the screen. It is called on the main thread for loadChapters,
     * subscribeChapter and downloadBook results.
     */
    private Callback callback;

    // output
    private BehaviorSubject<List<Chapter>> chaptersSubject =
            BehaviorSubject.create();
    /**
     * loadUser filters out null users, so only real users reach this subject.
     */
    private io.reactivex.subjects.BehaviorSubject<User> userSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<LimitedFree> limitedFreeSubject = io.reactivex.subjects.BehaviorSubject.create();


    BookIndexModel(DataRepository api, Callback callback) {
        this.api = api;
        this.callback = callback;
        disposables = new CompositeDisposable();
    }

    /**
     * Results are moved to the main thread before being published.
     */
    private void loadUser() {
        disposables.add(api.getUser()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<User>) user -> user != null)
                .subscribe(userSubject::onNext));
    }

    void init() {
        // Cancels earlier requests before starting the user load, so init must run before any load
        // call that should survive it.
        disposables.clear();

        loadUser();
    }

    void loadChapters(int bookId) {
        // Maps chapters by chapterId, skipping null entries. A repeated id keeps the later
        // chapter. ArrayMap keeps entries sorted by key hash, and an Integer's hash is its own
        // value, so values later come out in ascending chapterId order. For example, ids 3, 1, 2
        // come out as 1, 2, 3.
        Observable<Map<Integer, Chapter>> bookList =
                api.getChapterList(bookId, false)
                        .map(list -> {
                            Map<Integer, Chapter> map = new ArrayMap<>();
                            for (Chapter chapter : list) {
                                if (chapter != null) {
                                    map.put(chapter.chapterId, chapter);
                                }
                            }
                            return map;
                        });

        // Falls back to an empty list when the subscribed chapter ids can't be loaded
        Observable<List<Integer>> subscribeList = api.getBookIds(bookId)
                .onErrorResumeNext(new Observable<List<Integer>>() {
                    @Override
                    protected void subscribeActual(Observer<? super List<Integer>> o) {
                        o.onNext(Collections.<Integer>emptyList());
                    }
                });

        // Zip pairs the chapter map with the subscribed ids and flags each listed chapter as
        // subscribed. Ids with no matching chapter are ignored.
        Observable<List<Chapter>> listObservable = Observable.zip(bookList, subscribeList,
                (map, ids) -> {
                    for (Integer id : ids) {
                        Chapter chapter = map.get(id);
                        if (chapter == null) {
                            continue;
                        }
                        chapter.subscribe = true;
                    }
                    return map;
                })
                .map(map -> new ArrayList<Chapter>(map.values()));


        // Each map emitted by the outer fetch starts listObservable, which subscribes to both
        // sources and emits the marked list. Network work runs on the io scheduler and results
        // arrive on the main thread.
        Disposable disposable = bookList.flatMap(map -> listObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<List<Chapter>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError(msg);
                    }

                    @Override
                    public void onSuccess(List<Chapter> list) {
                        chaptersSubject.onNext(list);
                    }
                });
        disposables.add(disposable);


    }

    /**
     * The chapter id and coupon count come from the screen's subscribe dialog, and a fixed 1 is
     * passed alongside them.
     */
    public void subscribeChapter(int bookId, int chapterId, int coupons) {
        io.reactivex.disposables.Disposable disposable = api.subscribeChaptersWithCoupon(bookId, chapterId, 1, coupons)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<SubscribeResult>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError(msg);
                        // Every failure shows its message, and one specific code also triggers
                        // showSubscribeFailed, which the screen answers with a recharge hint.
                        if (code == 11601) {
                            callback.showSubscribeFailed(msg);
                        }
                    }


                    @Override
                    public void onSuccess(SubscribeResult result) {
                        // On success the screen marks the chapter and opens it in the reader.
                        callback.openReader(bookId, chapterId);
                    }
                });

        disposables.add(disposable);

    }

    /**
     * clear leaves the container usable, so this model could load again afterwards.
     */
    void dispose() {
        disposables.clear();
    }

    /**
     * Both outcomes go through showError with a status message, which also closes the screen's
     * loading dialog.
     */
    void downloadBook(int bookId) {
        Disposable disposable = api.getChapter(bookId, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.showError("下载已中断");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        callback.showError("下载已完成");
                    }
                });
        disposables.add(disposable);
    }

    Observable<List<Chapter>> getChapters() {
        return chaptersSubject.hide();
    }

    public boolean isLoggedIn() {
        return api.isLoggedIn();
    }

    public Observable<User> getUser() {
        return userSubject.hide();
    }

    /**
     * No scheduler is set here, so the screen moves results to the main thread itself. Errors are
     * printed, and the subject keeps its last value.
     */
    void loadLimitedFree(int bookId) {
        io.reactivex.disposables.Disposable disposable = api.getLimitedFree(bookId)
                .subscribe((Consumer<LimitedFree>) b -> limitedFreeSubject.onNext(b), (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(disposable);
    }

    Observable<LimitedFree> getLimitedFree() {
        return limitedFreeSubject.hide();
    }


    /**
     * How the model reaches the screen, which implements all three methods.
     */
    interface Callback {
        void openReader(int bookId, int chapterId);

        void showError(String msg);

        void showSubscribeFailed(String msg);
    }
}
