/*
 * Runs the phone sign-in requests for AuthorizationFragment. Each method starts a repository call,
 * moves its result to the main thread and reports back through AuthorizationView. All
 * subscriptions share one CompositeDisposable: clear drops pending ones and keeps the presenter
 * usable, while destroy ends it for good. checkPhone picks the login or register step from whether
 * its request succeeds or fails with a positive code.
 */
package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class AuthorizationPresenter {

    private DataRepository repository;

    private AuthorizationView view;

    /**
     * After clear, add still works; after dispose, any subscription added is disposed at once.
     */
    private CompositeDisposable disposables;

    public AuthorizationPresenter(DataRepository repository, AuthorizationView view) {
        this.repository = repository;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void clear() {
        disposables.clear();
    }

    public void sendVerificationCode(String mobile) {
        // Both outcomes go through showError, so the success notice also appears as a snackbar;
        // "register" is passed to the repository as is.
        disposables.add(repository.sendMessage(mobile, "register")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    view.showError("短信验证码发送成功");
                }, e -> {
                    view.showError("短信验证码发送失败");
                }));
    }

    public void login(String phone, String password) {
        // ApiObserver hands failures to onFailure with a code and message and successes to
        // onSuccess with the User; login failures use showLoginError so the dialog is dismissed.
        disposables.add(repository.login(phone, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showLoginError(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        view.onLoginSuccess(user);
                    }
                }));
    }

    public void register(String phone, String password, String nickName, String code) {
        // Registration goes through repository.loginWithThirdParty with the phone, password,
        // nickname and SMS code, and success finishes the screen the same way login does.
        disposables.add(repository.loginWithThirdParty(phone, password, nickName, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showLoginError(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        view.onLoginSuccess(user);
                    }
                }));
    }

    public void destroy() {
        // After dispose, this presenter cannot run new requests; a new view creates its own
        // presenter in onViewCreated.
        disposables.dispose();
        disposables.clear();
    }

    void checkPhone(String loginPhone) {
        // Success means the login step. A failure with code > 0 means the register step, and a
        // failure with code 0 or below is shown as an error: code 1 switches to registration,
        // while code -1 shows its message.
        disposables.add(repository.submitFeedback(loginPhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<Object>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A positive code means the phone number is not registered yet
                        if (code > 0) {
                            view.showRegisterMode();
                        } else {
                            view.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.showLoginMode();
                    }
                }));
    }

    /**
     * Every callback runs on the main thread, because each request calls
     * observeOn(AndroidSchedulers.mainThread()) before subscribing.
     */
    interface AuthorizationView {
        void onLoginSuccess(User user);

        void showRegisterMode();

        void showError(String errorMessage);

        void showLoginMode();

        void showLoginError(String message);
    }
}
