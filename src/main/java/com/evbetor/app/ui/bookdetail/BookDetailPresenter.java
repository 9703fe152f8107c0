package com.evbetor.app.ui.bookdetail;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.c.g;
import io.reactivex.q;

import java.util.Collections;
import java.util.List;

/**
 * Loads the book detail data. Each result is pushed to its own subject, and views read those
 * subjects through the getters below.
 */
class BookDetailPresenter {

    private int bookId;
    private DataRepository api;
    private io.reactivex.disposables.a disposables;

    // Output
    private io.reactivex.subjects.a<Book> bookSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<List<Book>> bookListSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<List<Book>> recommendSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<List<Comment>> commentsSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<LimitedFree> limitedFreeSubject = io.reactivex.subjects.a.a();
    private io.reactivex.subjects.a<String> errorSubject = io.reactivex.subjects.a.a();


    public BookDetailPresenter(DataRepository api, int bookId) {
        this.api = api;
        this.bookId = bookId;

        disposables = new io.reactivex.disposables.a();
    }

    private q<List<Book>> loadAuthorBooks(int authorId) {
        // An authorId of 0 skips the search and yields an empty list without a request.
        if (authorId == 0) {
            return q.a(Collections.emptyList());
        }

        // A failed search becomes an empty list, so the recommendation step still runs.
        return api.searchBooks(String.valueOf(authorId), String.valueOf(bookId))
                .f(throwable -> Collections.emptyList());
    }

    private q<Book> loadBook() {
        return api.getBookInfo(bookId);
    }

    private q<List<Comment>> loadComments() {
        return api.getComments(bookId, 0, 10)
                .b(throwable -> Collections.emptyList())
                .c();
    }

    private q<List<Book>> loadRecommend() {
        return api.getBooksByRank(bookId)
                .a((g<Throwable>) Throwable::printStackTrace)
                .f(throwable -> Collections.emptyList());
    }

    private void loadLimitedFree() {
        io.reactivex.disposables.b disposable = api.getLimitedFree(bookId)
                .a((g<LimitedFree>) b -> limitedFreeSubject.onNext(b), (g<Throwable>) Throwable::printStackTrace);
        disposables.a(disposable);
    }

    void load() {
        disposables.a();

        // The author search needs the book's authorId, so it can only start after the book
        // arrives. Recommendations run after that. If the book load fails, neither later step
        // runs.
        io.reactivex.disposables.b bookListDisposable = loadBook()
                .b((g<Book>) b -> bookSubject.onNext(b))
                .c(b -> loadAuthorBooks(b.authorId))
                .b((g<List<Book>>) b -> bookListSubject.onNext(b))
                .c(b -> loadRecommend())
                .b((g<List<Book>>) b -> recommendSubject.onNext(b))
                .g()
                .a(() -> {
                }, Throwable::printStackTrace);

        disposables.a(bookListDisposable);

        // Limited-free status and comments load independently of the book chain, so a failure
        // there does not block them.
        loadLimitedFree();

        io.reactivex.disposables.b commentDisposable = loadComments()
                .b((g<List<Comment>>) b -> commentsSubject.onNext(b))
                .a((g<List<Comment>>) b -> {
                }, (g<Throwable>) Throwable::printStackTrace);

        disposables.a(commentDisposable);
    }

    public void submitComment(String content) {
        api.setNotificationEnabled(content, true);
    }

    void dispose() {
        disposables.a();
    }

    public boolean isLoggedIn() {
        return api.isLoggedIn();
    }

    public void addToBookshelf() {
        io.reactivex.disposables.b disposables = api.getBook(bookId)
                .g()
                .b();

        this.disposables.a(disposables);
    }

    /**
     * Both the failure text and the success text are sent on errorSubject, so its subscriber must
     * show both the same way.
     */
    public void sendTenLikes() {
        io.reactivex.disposables.b disposable = api.checkBookStatus(String.valueOf(bookId), 10)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<Boolean>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        errorSubject.onNext(msg);
                    }

                    @Override
                    public void onSuccess(Boolean voted) {
                        errorSubject.onNext("好鸡冻，收到十枚赞");
                    }
                });
        disposables.a(disposable);
    }

    q<Book> getBook() {
        return bookSubject.f();
    }

    q<List<Book>> getAuthorBooks() {
        return bookListSubject.f();
    }

    q<List<Comment>> getComments() {
        return commentsSubject.f();
    }

    q<List<Book>> getRecommendBooks() {
        return recommendSubject.f();
    }

    q<LimitedFree> getLimitedFree() {
        return limitedFreeSubject.f();
    }

    q<String> getError() {
        return errorSubject.f();
    }
}
