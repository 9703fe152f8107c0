/*
 * Connects BindPhoneActivity to the DataRepository. Each request is observed on the main thread
 * and its result goes to the activity's showMessage or onBindSuccess. The disposables are
 * collected in one CompositeDisposable.
 */
package com.evbetor.app.ui.account;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BindPhonePresenter {

    private DataRepository repository;
    private BindPhoneActivity activity;
    private CompositeDisposable disposables;

    public BindPhonePresenter(DataRepository repository, BindPhoneActivity activity) {

        this.repository = repository;
        this.activity = activity;
        this.disposables = new CompositeDisposable();
    }

    /**
     * Requests an SMS code with the purpose string "bind". Success and failure both end in
     * showMessage, which also closes the loading dialog.
     */
    public void sendVerificationCode(String phone) {

        Disposable disposable = repository.sendMessage(phone, "bind")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    activity.showMessage("短信验证码发送成功");
                }, throwable -> {
                    activity.showMessage("短信验证码发送失败");
                });
        disposables.add(disposable);
    }

    /**
     * ApiObserver splits the result into onFailure, with a code and message, and onSuccess, with
     * the User. Failure shows the server's message as given.
     */
    public void bindPhone(String phone, String code) {

        Disposable disposable = repository.changePassword(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<User>() {
                    @Override
                    public void onFailure(int code, String message) {
                        activity.showMessage(message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        // Finishes the activity first, then shows the confirmation message.
                        activity.onBindSuccess();
                        activity.showMessage("已绑定手机");
                    }
                });
        disposables.add(disposable);
    }
}
