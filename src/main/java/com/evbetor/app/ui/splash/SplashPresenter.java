package com.evbetor.app.ui.splash;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Advertising;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The splash screen's work: the advertising, loaded from subscribe() on (the stored one, then the
 * server's, which is stored for later starts), and the migration of an earlier install's data.
 */
public class SplashPresenter {

    private final DataRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BehaviorSubject<Advertising> advertising = BehaviorSubject.create();

    public SplashPresenter(DataRepository repository) {
        this.repository = repository;
    }

    /**
     * Starts loading the advertising, so the server has been asked by the time the screen wants
     * it, and the reply is stored even when the screen has moved on.
     */
    public void subscribe() {
        disposables.add(repository.getAdvertising()
                .subscribeOn(Schedulers.io())
                .subscribe(advertising::onNext, advertising::onError));
    }

    public void unsubscribe() {
        disposables.clear();
    }

    /**
     * The newest advertising known when asked for, on the main thread: the server's if it has
     * answered, else the stored one (blank when none was stored).
     */
    public Observable<Advertising> fetchAdvertising() {
        return advertising.take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Drops the read history an earlier install left expired; true once done.
     */
    public Single<Boolean> migrate() {
        return repository.clearReadHistory()
                .subscribeOn(Schedulers.io())
                .toSingleDefault(Boolean.TRUE);
    }
}
