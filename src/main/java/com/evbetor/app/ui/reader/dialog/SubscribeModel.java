/*
 * Runs two independent requests for one chapter, its subscribe info and the user's balance, and
 * republishes their results on subjects the dialog observes. start fires both; stop cancels
 * whatever is still pending. Info and balance are BehaviorSubjects, so a late observer still
 * receives the last value. Errors go on a PublishSubject, so a message sent before anyone
 * subscribes is lost.
 */
package com.evbetor.app.ui.reader.dialog;

import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Loads what SubscribeDialog shows for one chapter: the price of the chapter (or of the whole
 * book) and the user's balance. Each arrives on its own stream; a failure of either is sent as a
 * message.
 */
class SubscribeModel {

    private final DataRepository repository;
    private final int bookId;
    private final int chapterId;
    /**
     * Holds both request subscriptions so stop can cancel them together. clear leaves the
     * container usable, so start can add new requests later.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final BehaviorSubject<SubscribeInfo> subscribeInfo = BehaviorSubject.create();
    private final BehaviorSubject<Surplus> surplus = BehaviorSubject.create();
    private final PublishSubject<String> errorMessages = PublishSubject.create();

    SubscribeModel(DataRepository repository, int bookId, int chapterId) {
        this.repository = repository;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    void start() {
        // The ids travel as strings; for example, bookId 42 is sent as "42".
        disposables.add(repository.getSubscribeInfo(String.valueOf(bookId), String.valueOf(chapterId))
                .subscribeWith(new ApiObserver<SubscribeInfo>() {
                    @Override
                    public void onSuccess(SubscribeInfo info) {
                        subscribeInfo.onNext(info);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only the message reaches the dialog and the code is dropped. Both
                        // requests report here, so if both fail the observer gets two messages.
                        errorMessages.onNext(message);
                    }
                }));
        disposables.add(repository.getSurplus()
                .subscribeWith(new ApiObserver<Surplus>() {
                    @Override
                    public void onSuccess(Surplus value) {
                        surplus.onNext(value);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        errorMessages.onNext(message);
                    }
                }));
    }

    void stop() {
        // clear cancels pending requests but keeps the container usable. The subjects are not
        // completed and keep their last values.
        disposables.clear();
    }

    Observable<String> errorMessages() {
        // hide keeps callers from casting back to the subject and pushing values into it.
        return errorMessages.hide();
    }

    Observable<SubscribeInfo> subscribeInfo() {
        return subscribeInfo.hide();
    }

    Observable<Surplus> surplus() {
        return surplus.hide();
    }
}
