/*
 * Loads everything the book detail screen needs for one book id and publishes each result on its
 * own BehaviorSubject, which the screen reads through the hidden getters. load first fetches the
 * book, then the author's other books, then the ranking-based recommendations, in sequence.
 * Limited-free status and the first comment page are fetched alongside that chain. Later loads
 * after a failure fall back to empty lists, so one failed step does not stop the rest, except a
 * failed book fetch, which ends the chain. All subscriptions share one CompositeDisposable, which
 * load and dispose clear.
 */
package com.evbetor.app.ui.bookdetail;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

class BookDetailPresenter {

    /**
     * Fixed for the presenter's lifetime and sent with every repository call.
     */
    private int bookId;
    private DataRepository api;
    /**
     * Holds every running request, so clearing it cancels all of them at once.
     */
    private CompositeDisposable disposables;

    // Output
    private BehaviorSubject<Book> bookSubject = BehaviorSubject.create();
    /**
     * BehaviorSubjects replay their latest value to new subscribers, so a screen that subscribes
     * after a load still gets the current data.
     */
    private BehaviorSubject<List<Book>> bookListSubject = BehaviorSubject.create();
    private BehaviorSubject<List<Book>> recommendSubject = BehaviorSubject.create();
    private BehaviorSubject<List<Comment>> commentsSubject = BehaviorSubject.create();
    private BehaviorSubject<LimitedFree> limitedFreeSubject = BehaviorSubject.create();
    private BehaviorSubject<String> errorSubject = BehaviorSubject.create();


    /**
     * Creates no requests. Nothing is fetched until load is called.
     */
    public BookDetailPresenter(DataRepository api, int bookId) {
        this.api = api;
        this.bookId = bookId;

        disposables = new CompositeDisposable();
    }

    private Observable<List<Book>> loadAuthorBooks(int authorId) {
        // An author id of 0 skips the network and yields an empty list straight away.
        if (authorId == 0) {
            return Observable.just(Collections.emptyList());
        }

        // Both ids are passed as strings, and any error is turned into an empty list, so the chain
        // in load keeps going on to recommendations.
        return api.searchBooks(String.valueOf(authorId), String.valueOf(bookId))
                .onErrorReturn(throwable -> Collections.emptyList());
    }

    private Observable<Book> loadBook() {
        return api.getBookInfo(bookId);
    }

    /**
     * Requests only the first page, with page 0 and size 10. An error yields an empty list, so the
     * comments subject still gets a value.
     */
    private Observable<List<Comment>> loadComments() {
        return api.getComments(bookId, 0, 10)
                .onErrorReturn(throwable -> Collections.emptyList())
                .toObservable();
    }

    /**
     * The error is printed before being replaced by an empty list.
     */
    private Observable<List<Book>> loadRecommend() {
        return api.getBooksByRank(bookId)
                .doOnError(Throwable::printStackTrace)
                .onErrorReturn(throwable -> Collections.emptyList());
    }

    /**
     * On error nothing is emitted, so the subject keeps whatever value it had before.
     */
    private void loadLimitedFree() {
        disposables.add(api.getLimitedFree(bookId)
                .subscribe(b -> limitedFreeSubject.onNext(b), Throwable::printStackTrace));
    }

    void load() {
        // Clearing first cancels any earlier load still in flight, along with any pending comment,
        // bookshelf or like-count request.
        disposables.clear();

        // The chain is sequential: each flatMap runs only after the previous stage has emitted,
        // and each doOnNext publishes that stage's result. ignoreElements drops the final value
        // because the subjects already carry it.
        Disposable bookListDisposable = loadBook()
                .doOnNext(b -> bookSubject.onNext(b))
                .flatMap(b -> loadAuthorBooks(b.authorId))
                .doOnNext(b -> bookListSubject.onNext(b))
                .flatMap(b -> loadRecommend())
                .doOnNext(b -> recommendSubject.onNext(b))
                .ignoreElements()
                .subscribe(() -> {
                }, Throwable::printStackTrace);

        disposables.add(bookListDisposable);

        // Limited-free status and comments do not wait on the book chain.
        loadLimitedFree();

        Disposable commentDisposable = loadComments()
                .doOnNext(b -> commentsSubject.onNext(b))
                .subscribe(b -> {
                }, Throwable::printStackTrace);

        disposables.add(commentDisposable);
    }

    public void submitComment(String content) {
        // Both success and failure go out as messages on the error subject, which the screen shows
        // to the user.
        disposables.add(api.postComment(bookId, 0, content).subscribe(o -> errorSubject.onNext("评论已发表"), e -> errorSubject.onNext("评论发表失败")));
    }

    /**
     * Likes a comment by id, as CommentListPresenter does: the data layer records it and tells the
     * server.
     */
    void likeComment(String commentId) {
        // The comment id is passed through unchanged with the flag true, and nothing is subscribed
        // or tracked here.
        api.setNotificationEnabled(commentId, true);
    }

    /**
     * clear rather than dispose, so the same presenter can start again with load afterwards.
     */
    void dispose() {
        disposables.clear();
    }

    public boolean isLoggedIn() {
        return api.isLoggedIn();
    }

    public void addToBookshelf() {
        // Only completion or error matters here, so the emitted value is ignored.
        Disposable disposable = api.getBook(bookId)
                .ignoreElements()
                .subscribe(() -> {
                }, Throwable::printStackTrace);

        disposables.add(disposable);
    }

    public void sendTenLikes() {
        // The book id goes as a string with a count of 10. Results are delivered on the main
        // thread, and both outcomes become messages on the error subject.
        Disposable disposable = api.checkBookStatus(String.valueOf(bookId), 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Boolean>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        errorSubject.onNext(msg);
                    }

                    @Override
                    public void onSuccess(Boolean voted) {
                        errorSubject.onNext("好鸡冻，收到十枚赞");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * hide stops callers from casting back to the subject and pushing values into it.
     */
    Observable<Book> getBook() {
        return bookSubject.hide();
    }

    Observable<List<Book>> getAuthorBooks() {
        return bookListSubject.hide();
    }

    Observable<List<Comment>> getComments() {
        return commentsSubject.hide();
    }

    Observable<List<Book>> getRecommendBooks() {
        return recommendSubject.hide();
    }

    Observable<LimitedFree> getLimitedFree() {
        return limitedFreeSubject.hide();
    }

    Observable<String> getError() {
        return errorSubject.hide();
    }
}
