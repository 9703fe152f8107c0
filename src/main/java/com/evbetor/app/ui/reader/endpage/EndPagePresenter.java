/*
 * Loads the end page through two chains started together. The first fetches the book, publishes
 * it, then searches the author's other books using the book's authorId and this book's id. A
 * failed search yields an empty list instead of an error. The second chain fetches
 * recommendations. Results go on BehaviorSubjects, which also back the synchronous getters.
 * Failures and the like result share one PublishSubject of messages. stop cancels any pending
 * work.
 */
package com.evbetor.app.ui.reader.endpage;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.exception.ApiObserver;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Data of the end page of one book: the book, the author's other books (asked for once the book
 * tells who its author is), the books chosen for its readers, and the like button. Failures and
 * the like's answer go out as messages.
 */
class EndPagePresenter {

    private final int bookId;
    private final DataRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final BehaviorSubject<Book> book = BehaviorSubject.create();
    private final BehaviorSubject<List<Book>> authorBooks = BehaviorSubject.create();
    private final BehaviorSubject<List<MainRecommends>> recommends = BehaviorSubject.create();
    private final PublishSubject<String> errorMessages = PublishSubject.create();

    EndPagePresenter(int bookId, DataRepository repository) {
        this.bookId = bookId;
        this.repository = repository;
    }

    void start() {
        // doOnNext publishes the book before the search starts, so the page can show it while the
        // author's books are still loading.
        disposables.add(repository.getBookInfo(bookId)
                .doOnNext(book::onNext)
                .flatMap(loaded -> repository.searchBooks(String.valueOf(loaded.authorId), String.valueOf(bookId))
                        .onErrorReturnItem(Collections.<Book>emptyList()))
                .subscribeWith(new ApiObserver<List<Book>>() {
                    @Override
                    public void onSuccess(List<Book> books) {
                        authorBooks.onNext(books);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        errorMessages.onNext(message);
                    }
                }));
        disposables.add(repository.getMainRecommends(bookId)
                .subscribeWith(new ApiObserver<List<MainRecommends>>() {
                    @Override
                    public void onSuccess(List<MainRecommends> list) {
                        recommends.onNext(list);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        errorMessages.onNext(message);
                    }
                }));
    }

    void stop() {
        // Cancels pending requests; the subjects keep their last values, so the getters still
        // answer afterwards.
        disposables.clear();
    }

    /**
     * The book, or null until it has arrived.
     */
    Book getBook() {
        // getValue returns the latest published book, or null if none has been published yet.
        return book.getValue();
    }

    /**
     * The author's book at position of the list last shown, or null.
     */
    Book getAuthorBook(int position) {
        List<Book> books = authorBooks.getValue();
        // Returns null when the list has not arrived or the position is outside it; for example,
        // position 3 of a three-book list gives null.
        if (books == null || position < 0 || position >= books.size()) {
            return null;
        }
        return books.get(position);
    }

    /**
     * Likes the book once.
     */
    void prise() {
        // Sends the book id as a string with 1 as the second argument. The Boolean answer is not
        // inspected: any success produces the fixed text.
        disposables.add(repository.checkBookStatus(String.valueOf(bookId), 1)
                .subscribeWith(new ApiObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean voted) {
                        // The success text goes out on the same stream as errors, so observers
                        // display it the same way.
                        errorMessages.onNext("点赞成功");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        errorMessages.onNext(message);
                    }
                }));
    }

    Observable<Book> book() {
        // Replays the current book to each new observer, because book is a BehaviorSubject.
        return book.hide();
    }

    Observable<List<Book>> authorBooks() {
        return authorBooks.hide();
    }

    Observable<List<MainRecommends>> recommends() {
        return recommends.hide();
    }

    Observable<String> errorMessages() {
        return errorMessages.hide();
    }
}
