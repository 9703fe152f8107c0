/*
 * Sends a batch chapter subscription request through the repository and passes the outcome to the
 * batch subscribe dialog on the main thread. Each request's disposable joins one composite, so
 * clearSubscriptions or release, which do the same thing, cancel any request still pending.
 */
package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class BatchSubscribePresenter {
    private DataRepository subscribeApi;
    private BatchSubscribeDialog dialog;
    private CompositeDisposable disposables;

    public BatchSubscribePresenter(DataRepository subscribeApi, BatchSubscribeDialog dialog) {
        this.subscribeApi = subscribeApi;
        this.dialog = dialog;
        disposables = new CompositeDisposable();
    }

    public void clearSubscriptions() {
        disposables.clear();
    }

    public void subscribe2(int bookId, int chapterId, int count) {
        // doOnSubscribe registers the disposable as soon as the request is subscribed, so a clear
        // issued while the call is in flight cancels it.
        subscribeApi.subscribeChapters(bookId, chapterId, count).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposables::add)
                .subscribe(new ApiObserver<SubscribeResult>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Only status 11601 goes to showError; every other failure code is shown
                        // as a toast with the server message.
                        if (code == 11601) {
                            dialog.showError(msg);
                        } else {
                            dialog.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(SubscribeResult batchSubscribe) {
                        dialog.showResult(batchSubscribe);
                    }
                });
    }

    public void release() {
        disposables.clear();
    }
}
