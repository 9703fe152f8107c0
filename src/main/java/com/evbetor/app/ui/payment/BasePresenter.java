package com.evbetor.app.ui.payment;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Base of the paged record presenters: subclasses load pages from the repository and push each
 * page on listSubject, the load state on stateSubject and error text on messageSubject; views read
 * them through the observables. Subclasses and their views also reach the same members by other
 * names; those names are kept below and do the same as the member they name.
 */
public abstract class BasePresenter<T> {
    protected final DataRepository repository;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected final BehaviorSubject<List<T>> listSubject = BehaviorSubject.create();
    protected final BehaviorSubject<PageState> stateSubject = BehaviorSubject.create();
    /**
     * A PublishSubject: a message sent before a view subscribes is not replayed.
     */
    protected final PublishSubject<String> messageSubject = PublishSubject.create();

    protected final BehaviorSubject<List<T>> dataSubject = listSubject;
    protected final BehaviorSubject<List<T>> ordersSubject = listSubject;
    protected final PublishSubject<String> errorSubject = messageSubject;

    public BasePresenter(DataRepository repository) {
        this.repository = repository;
    }

    /**
     * Cancels pending requests; subclasses then load their first page.
     */
    public void reload() {
        disposables.clear();
    }

    /**
     * Cancels pending requests when the view goes away.
     */
    public void dispose() {
        disposables.clear();
    }

    public Observable<List<T>> listObservable() {
        return listSubject.hide();
    }

    public Observable<PageState> stateObservable() {
        return stateSubject.hide();
    }

    public Observable<String> messageObservable() {
        return messageSubject.hide();
    }

    // The same members under the names that subclasses and views use.

    public void load() {
        reload();
    }

    public void start() {
        reload();
    }

    public void stop() {
        dispose();
    }

    public void detach() {
        dispose();
    }

    public Observable<List<T>> observeData() {
        return listObservable();
    }

    public Observable<PageState> observeState() {
        return stateObservable();
    }

    public Observable<String> observeMessage() {
        return messageObservable();
    }

    public Observable<List<T>> orders() {
        return listObservable();
    }

    public Observable<PageState> state() {
        return stateObservable();
    }

    public Observable<String> errors() {
        return messageObservable();
    }
}
