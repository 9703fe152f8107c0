package com.evbetor.app.ui.account;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiObserver;

/**
 * Drives the password-change screen; requests run through `disposables`, and results go back to
 * the `ChangePassActivity` view.
 */
public class ChangePassPresenter {

    private DataRepository repository;
    private ChangePassActivity view;
    private io.reactivex.disposables.a disposables;

    public ChangePassPresenter(DataRepository repository, ChangePassActivity view) {
        this.repository = repository;
        this.view = view;
        this.disposables = new io.reactivex.disposables.a();
    }

    public void clear() {
        disposables.a();
    }

    public void sendSmsCode(String phone) {
        // Asks for an SMS code tagged "password". The user sees a fixed message either way, and
        // the error detail is dropped.
        disposables.a(repository.requestSmsCode(phone, "password").a(io.reactivex.a.b.a.a())
                .a(o -> {
                    view.showMessage("短信验证码发送成功");
                }, e -> {
                    view.showMessage("短信验证码发送失败");
                })
        );
    }

    public void changePassword(String phone, String code, String password) {
        disposables.a(repository.changePassword(phone, code, password).a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.onPasswordChanged();
                    }
                }));
    }

    /**
     * Drops the activity reference so the presenter stops holding the view once the screen is
     * gone.
     */
    public void detach() {
        this.view = null;
        disposables.a();
    }


    void loadUser() {
        disposables.a(repository.getUser()
                .a(io.reactivex.a.b.a.a())
                .a(user -> {
                    view.showUser(user);
                }, e -> {
                }));
    }
}
