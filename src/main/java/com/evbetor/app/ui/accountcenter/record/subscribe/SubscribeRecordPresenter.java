/*
 * Loads subscription records one page at a time and publishes the results through the inherited
 * state, data and message subjects that the fragment observes.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.payment.BasePresenter;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SubscribeRecordPresenter extends BasePresenter<SubscribeRecord> {

    public SubscribeRecordPresenter(DataRepository repository) {
        super(repository);
    }

    @Override
    public void load() {
        // The base load runs first, then the first page is requested at offset 0.
        super.load();
        loadPage(0);
    }

    void loadPage(int offset) {
        // The offset is sent as a string; each page first reports EMPTY or COMPLETE through
        // stateSubject, and empty pages are then dropped so dataSubject only receives non-empty
        // lists.
        Disposable disposable = repository.getSubscribeRecords(String.valueOf(offset))
                .filter(data -> {
                    if (data.isEmpty()) {
                        stateSubject.onNext(PageState.EMPTY);
                    } else {
                        stateSubject.onNext(PageState.COMPLETE);
                    }
                    return !data.isEmpty();
                })
                .subscribeWith(new ApiObserver<List<SubscribeRecord>>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // The message is published before ERROR, so the fragment gets the text and
                        // then the error state.
                        SubscribeRecordPresenter.this.messageSubject.onNext(message);
                        SubscribeRecordPresenter.this.stateSubject.onNext(PageState.ERROR);
                    }

                    @Override
                    public void onSuccess(List<SubscribeRecord> subscribeRecords) {
                        dataSubject.onNext(subscribeRecords);
                    }
                });

        // Kept in the inherited disposables together with the presenter's other subscriptions.
        disposables.add(disposable);
    }
}
