/*
 * Sends one subscribe request for a chapter through the repository and reports success or failure
 * to a SubscribeView on the main thread. Either outcome is followed by onRequestFinished. Requests
 * are held in a composite disposable: clearSubscriptions cancels them and keeps the view, while
 * detach drops the view and then cancels them.
 */
package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

class SubscribePresenter {
    private DataRepository api;
    private SubscribeView view;
    private CompositeDisposable disposables;

    SubscribePresenter(final DataRepository subscribeApi,
                       final SubscribeView view) {
        this.api = subscribeApi;
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    void clearSubscriptions() {
        disposables.clear();
    }


    void subscribe(final int chapterId, final int bookId) {
        // The request passes chapterId first and bookId second, in the same order this method
        // receives them.
        Disposable disposable = api.voteComment(chapterId, bookId).observeOn(
                AndroidSchedulers.mainThread()).subscribeWith(new ApiObserver<Object>() {
            @Override
            public void onFailure(int status, String exception) {
                // Both branches call onSubscribeError with the message, so status 11601 is
                // reported the same way as any other failure.
                if (status == 11601) {
                    view.onSubscribeError(exception);
                } else {
                    view.onSubscribeError(exception);
                }
                view.onRequestFinished();
            }

            @Override
            public void onSuccess(Object o) {
                view.onSubscribeSuccess();
                view.onRequestFinished();
            }
        });
        disposables.add(disposable);

    }

    /**
     * Returns only the repository's login state; no chapter or book is checked.
     */
    public boolean isSubscribed() {
        return api.isLoggedIn();
    }

    /**
     * The view is cleared before the pending requests are disposed.
     */
    void detach() {
        view = null;
        disposables.clear();
    }

    interface SubscribeView {

        void onSubscribeSuccess();

        void onRequestFinished();

        void onSubscribeError(String error);
    }
}
