package com.evbetor.app.ui.bookstore;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.User;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The store page's data. Banners, navigations, recommend sections and the user are kept in
 * subjects that hand their latest value to each new subscriber, so a recreated view shows them
 * again; a load that fails sends its message instead.
 */
public class BookStoreRepository {

    private final DataRepository repository;
    private final BehaviorSubject<List<Banner>> banners = BehaviorSubject.create();
    private final BehaviorSubject<List<Navigation>> navigations = BehaviorSubject.create();
    private final BehaviorSubject<List<Recommend>> recommends = BehaviorSubject.create();
    private final BehaviorSubject<User> user = BehaviorSubject.create();
    private final PublishSubject<String> messages = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Disposable userDisposable;

    public BookStoreRepository(DataRepository repository) {
        this.repository = repository;
        userDisposable = repository.observeUser().subscribeOn(Schedulers.io())
                .subscribe(user::onNext, Throwable::printStackTrace);
    }

    public Observable<List<Banner>> banners() {
        return banners.hide();
    }

    public Observable<List<Navigation>> navigations() {
        return navigations.hide();
    }

    public Observable<List<Recommend>> recommends() {
        return recommends.hide();
    }

    /**
     * The signed-in user as stored, and again after each change (a refresh from the server, the
     * day's sign-in draw); nothing when signed out.
     */
    public Observable<User> user() {
        return user.hide();
    }

    public Observable<String> messages() {
        return messages.hide();
    }

    /**
     * Loads everything again; loads still running are dropped.
     */
    public void refresh() {
        disposables.clear();
        load(repository.getBanners(), banners);
        load(repository.getNavigations(), navigations);
        load(repository.getRecommends(), recommends);
        // the refreshed user is stored, and reaches user() from there; signed out, nothing is asked
        disposables.add(Observable.defer(repository::refreshUser).subscribeOn(Schedulers.io())
                .subscribe(refreshed -> { }, e -> { }));
    }

    private <T> void load(Observable<T> source, Subject<T> subject) {
        disposables.add(source.subscribeOn(Schedulers.io())
                .subscribe(subject::onNext, e -> messages.onNext(String.valueOf(e.getMessage()))));
    }

    public void dispose() {
        disposables.dispose();
        userDisposable.dispose();
    }
}
