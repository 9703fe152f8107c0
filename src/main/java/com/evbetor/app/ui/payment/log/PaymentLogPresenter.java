/*
 * Loads payment orders page by page from the repository. Each response list is pushed to the
 * orders stream, and then the state stream gets EMPTY or COMPLETE. A failure pushes its message to
 * the error stream, followed by ERROR. start loads the first page and stop clears pending
 * requests.
 */
package com.evbetor.app.ui.payment.log;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.payment.BasePresenter;

import io.reactivex.disposables.Disposable;

import java.util.List;

class PaymentLogPresenter extends BasePresenter<PaymentOrder> {

    PaymentLogPresenter(DataRepository repository) {
        super(repository);
    }

    @Override
    public void start() {
        disposables.clear();
        loadOrders(null);
    }

    void loadOrders(String id) {
        // A null or empty id means the first page and is sent as "0"; any other id is passed
        // through unchanged.
        if (id == null || id.equals("")) {
            id = "0";
        }
        // doOnNext emits the page on the orders stream before the observer emits its state, so a
        // list always goes out ahead of its EMPTY or COMPLETE.
        Disposable disposable = repository.getPaymentOrders(id).doOnNext(ordersSubject::onNext).subscribeWith(new ApiObserver<List<PaymentOrder>>() {
            @Override
            public void onFailure(int code, String error) {
                errorSubject.onNext(error);
                stateSubject.onNext(PageState.ERROR);
            }

            @Override
            public void onSuccess(List<PaymentOrder> items) {
                // An empty list ends paging, and the fragment then shows the empty status or stops
                // load-more.
                if (items.isEmpty()){
                    stateSubject.onNext(PageState.EMPTY);
                }else {
                    stateSubject.onNext(PageState.COMPLETE);
                }
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void stop() {
        disposables.clear();
    }
}
