package com.evbetor.app.ui.account;

import com.evbetor.app.data.UserRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the signed-in user into AccountView while the screen is shown (subscribe in onResume,
 * unsubscribe in onPause).
 */
public class AccountPresenter {

    private UserRepository repository;
    private AccountView view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public AccountPresenter(UserRepository repository, AccountView view) {
        this.repository = repository;
        this.view = view;
    }

    public void subscribe() {
        disposables.add(repository.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setUser, Throwable::printStackTrace));
    }

    public void unsubscribe() {
        disposables.clear();
    }
}
