package com.evbetor.app.ui.lottery;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * Data of the sign-in page: the user, whose signIn tells whether today's draw is taken, and the
 * books the page recommends. Both subjects hand their latest value to each new subscriber.
 */
class SignInPresenter {

    private final DataRepository dataSource;
    private final BehaviorSubject<List<Book>> booksSubject = BehaviorSubject.create();
    private final BehaviorSubject<User> userSubject = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    SignInPresenter(DataRepository dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The user is the stored one, and again after each change to it: the refresh from the server
     * asked for here, the day's draw. A signed-out user gives nothing.
     */
    void load() {
        disposables.clear();
        disposables.add(dataSource.getFinishedBooks()
            .subscribeOn(Schedulers.io())
            .subscribe(booksSubject::onNext, Throwable::printStackTrace));
        disposables.add(dataSource.observeUser()
            .subscribeOn(Schedulers.io())
            .subscribe(userSubject::onNext, Throwable::printStackTrace));
        disposables.add(Observable.defer(dataSource::refreshUser)
            .subscribeOn(Schedulers.io())
            .subscribe(refreshed -> { }, e -> { }));
    }

    Observable<List<Book>> observeBooks() {
        return booksSubject.hide();
    }

    Observable<User> observeUser() {
        return userSubject.hide();
    }

    boolean isLoggedIn() {
        return dataSource.isLoggedIn();
    }

    /**
     * Drops the loads still running; load() may run again afterwards.
     */
    void dispose() {
        disposables.clear();
    }
}
