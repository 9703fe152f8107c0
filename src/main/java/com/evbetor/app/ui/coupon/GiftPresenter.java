/*
 * Claims a gift event through the repository and reports the outcome on two subjects. A success
 * sends a fixed text, and a failure sends the server's message. canReceive gates the claim on the
 * login state. Both subjects are PublishSubjects, so a result sent while nothing is subscribed is
 * dropped.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class GiftPresenter {
    private PublishSubject<String> errorSubject = PublishSubject.create();
    protected CompositeDisposable disposables;
    protected DataRepository dataSource;
    private PublishSubject<String> successSubject = PublishSubject.create();

    GiftPresenter(DataRepository dataSource) {
        this.dataSource = dataSource;
        this.disposables = new CompositeDisposable();
    }

    void clear() {
        this.disposables.clear();
    }

    void receiveGift(String eventId) {
        this.dataSource.receiveGift(eventId).subscribe(new ApiObserver<Object>() {
            @Override
            public void onFailure(int code, String message) {
                GiftPresenter.this.errorSubject.onNext(message);
            }

            @Override
            public void onSuccess(Object data) {
                // The success text is fixed and the returned data is ignored.
                GiftPresenter.this.successSubject.onNext("领取成功");
            }
        });
    }

    void dispose() {
        this.disposables.clear();
    }

    boolean canReceive() {
        return this.dataSource.isLoggedIn();
    }

    Observable<String> observeErrors() {
        return this.errorSubject.hide();
    }

    Observable<String> observeSuccess() {
        return this.successSubject.hide();
    }
}
