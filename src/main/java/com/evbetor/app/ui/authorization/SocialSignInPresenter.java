package com.evbetor.app.ui.authorization;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.disposables.a;

import java.util.concurrent.TimeUnit;

/**
 * One method per provider. Each reports back only through showError or onLoginSuccess, and both
 * close the fragment's loading dialog.
 */
class SocialSignInPresenter {

    private SocialSignInView view;

    private DataRepository repository;

    /**
     * Created together with the field, so clear() can run right after construction.
     */
    private a disposables = new a();

    SocialSignInPresenter(DataRepository repository, SocialSignInView view) {
        this.repository = repository;
        this.view = view;
    }

    public void clear() {
        disposables.a();
    }

    void loginWithCode(String webCode) {
        disposables.a(repository.bindPhone(webCode, AppConfig.deviceId)
                .a(1L, TimeUnit.SECONDS)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<User>() {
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

    /**
     * code is the WeChat code taken from the broadcast's "code" extra. The fragment passes
     * AppConfig.deviceId as device.
     */
    void loginWithPassword(String code, String device) {
        disposables.a(repository.updateUser(code, device)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<User>() {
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
        disposables.a();
    }

    void loginWithOpenId(String openId, String accessToken) {
        // The argument order differs from this method's: accessToken comes first, then openId.
        disposables.a(repository.register(accessToken, openId, AppConfig.deviceId)
                .a(io.reactivex.a.b.a.a())
                .c(new ApiObserver<User>() {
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
