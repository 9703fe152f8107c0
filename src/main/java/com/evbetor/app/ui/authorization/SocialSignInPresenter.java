/*
 * Runs the three social login requests for SocialSignInFragment. Each is a repository call
 * observed on the main thread, and its ApiObserver forwards success to onLoginSuccess and failure
 * to showError. The requests share one CompositeDisposable, and both clear and destroy only empty
 * it, so the presenter can still take new requests afterward.
 */
package com.evbetor.app.ui.authorization;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

class SocialSignInPresenter {

    private SocialSignInView view;

    private DataRepository repository;

    private CompositeDisposable disposables = new CompositeDisposable();

    SocialSignInPresenter(DataRepository repository, SocialSignInView view) {
        this.repository = repository;
        this.view = view;
    }

    public void clear() {
        disposables.clear();
    }

    void loginWithCode(String webCode) {
        // The QQ web code and the device id go to repository.bindPhone, and the result is held
        // back one second; delay emits on a computation thread, so observeOn then moves it to the
        // main thread.
        disposables.add(repository.bindPhone(webCode, AppConfig.deviceId)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        view.onLoginSuccess(user);
                    }
                }));
    }

    void loginWithPassword(String code, String device) {
        // Called for request 2 with the WeChat code and AppConfig.deviceId, which are passed
        // unchanged to repository.updateUser.
        disposables.add(repository.updateUser(code, device)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        view.onLoginSuccess(user);
                    }
                }));
    }

    public void destroy() {
        // Uses clear rather than dispose, so the composite stays usable after this call.
        disposables.clear();
    }

    void loginWithOpenId(String openId, String accessToken) {
        // The arguments go to repository.register in the order accessToken, openId, device id,
        // which differs from this method's parameter order.
        disposables.add(repository.register(accessToken, openId, AppConfig.deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        view.onLoginSuccess(user);
                    }
                }));
    }
}
