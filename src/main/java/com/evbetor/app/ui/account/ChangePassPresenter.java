/*
 * Backs a password-change screen: it asks the repository to send an SMS code, submits the phone,
 * code and new password, and loads the current user, reporting each result to the view on the
 * Android main thread. Every subscription goes into one CompositeDisposable, so clear or detach
 * cancels any request still in flight.
 */
package com.evbetor.app.ui.account;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class ChangePassPresenter {

    private DataRepository repository;
    private ChangePassActivity view;
    private CompositeDisposable disposables;

    public ChangePassPresenter(DataRepository repository, ChangePassActivity view) {
        this.repository = repository;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Cancels pending requests but keeps the view reference, unlike detach.
     */
    public void clear() {
        disposables.clear();
    }

    public void sendSmsCode(String phone) {
        // The second argument "password" is passed to the repository as it stands; success and
        // failure each only send a fixed message to the view ("SMS code sent" or "SMS code failed
        // to send").
        disposables.add(repository.sendMessage(phone, "password").observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    view.showMessage("短信验证码发送成功");
                }, e -> {
                    view.showMessage("短信验证码发送失败");
                })
        );
    }

    public void changePassword(String phone, String code, String password) {
        // ApiObserver routes the result: a failure shows the message it carries, and success tells
        // the view the reset is done.
        disposables.add(repository.changePassword(phone, code, password).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.onResetSuccess();
                    }
                }));
    }

    public void detach() {
        this.view = null;
        disposables.clear();
    }


    /**
     * A failed lookup calls no view method.
     */
    void loadUser() {
        disposables.add(repository.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    view.showUserPhone(user);
                }, e -> {
                }));
    }
}
