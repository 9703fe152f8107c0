/*
 * Adds a group of book ids to the shelf for the push sheet and reports back through PushCallback
 * once all of them complete.
 */
package com.evbetor.app.ui.bookshelf;

import com.evbetor.app.data.DataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Collection;

class BookPushPresenter {
    private PushCallback callback;
    private DataRepository repository;
    private CompositeDisposable disposables;

    BookPushPresenter(DataRepository repository, PushCallback callback) {
        this.repository = repository;
        this.callback = callback;
        this.disposables= new CompositeDisposable();
    }

    /**
     * Disposes pending pushes but keeps the container usable for later push calls.
     */
    void clear() {
        disposables.clear();
    }

    /**
     * Each id becomes its own addToBookshelf stream, and flatMap merges them. Emitted items are
     * ignored; only completion, observed on the main thread, calls onPushed. An error is printed
     * and swallowed, so onPushed is not called and the sheet stays open. An empty collection
     * completes at once and still calls onPushed.
     */
    void push(Collection<Integer> bookIds) {
        disposables.add(Observable.fromIterable(bookIds)//
            .flatMap(repository::addToBookshelf)//
            .observeOn(AndroidSchedulers.mainThread())//
            .ignoreElements()
            .doOnError(Throwable::printStackTrace)
            .subscribe(() -> callback.onPushed(), error -> { /* printed by doOnError */ }));
    }

    public interface PushCallback {
        void onPushed();
    }
}
