package com.evbetor.app.ui.search;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * What the search screen offers before a keyword is typed: the search history (newest first),
 * the hot keywords and the recommended books. Each subject hands its latest value to each new
 * subscriber.
 */
class HintViewModel {

    private final DataRepository repository;
    private final BehaviorSubject<List<String>> history = BehaviorSubject.create();
    private final BehaviorSubject<List<String>> hotKeywords = BehaviorSubject.create();
    private final BehaviorSubject<List<Book>> recommendBooks = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    HintViewModel(DataRepository repository) {
        this.repository = repository;
    }

    Observable<List<String>> history() {
        return history.hide();
    }

    Observable<List<String>> hotKeywords() {
        return hotKeywords.hide();
    }

    Observable<List<Book>> recommendBooks() {
        return recommendBooks.hide();
    }

    /**
     * Reads the history again (a search may have added to it); hot keywords and recommended books
     * are fetched until they have arrived once.
     */
    void start() {
        updateHistory(Completable.complete());
        if (!hotKeywords.hasValue()) {
            disposables.add(repository.getHotKeywords()
                    .subscribe(hotKeywords::onNext, Throwable::printStackTrace));
        }
        if (!recommendBooks.hasValue()) {
            disposables.add(repository.getLatestBooks()
                    .subscribe(recommendBooks::onNext, Throwable::printStackTrace));
        }
    }

    /**
     * Drops the loads still running.
     */
    void stop() {
        disposables.clear();
    }

    void clearHistory() {
        updateHistory(Completable.fromAction(repository::clearSearchKeywords));
    }

    void deleteHistory(String keyword) {
        updateHistory(Completable.fromAction(() -> repository.deleteSearchKeyword(keyword)));
    }

    private void updateHistory(Completable change) {
        disposables.add(change.andThen(repository.getSearchKeywords())
                .subscribeOn(Schedulers.io())
                .subscribe(history::onNext, Throwable::printStackTrace));
    }
}
