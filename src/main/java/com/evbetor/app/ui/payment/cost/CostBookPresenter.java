/*
 * Loads PaymentCost pages by numeric offset and publishes them through the subjects inherited from
 * BasePresenter. Each fetched page is pushed to listSubject, and onSuccess reports EMPTY or
 * COMPLETE. A failure sends its message to messageSubject and then ERROR to stateSubject.
 */
package com.evbetor.app.ui.payment.cost;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.exception.ApiObserver;
import com.evbetor.app.ui.payment.BasePresenter;

import io.reactivex.c.g;

import java.util.List;

@Deprecated
public class CostBookPresenter extends BasePresenter<PaymentCost> {

    public CostBookPresenter(DataRepository repository) {
        super(repository);
    }

    @Override
    public void reload() {
        super.reload();
        // reload always restarts from offset 0, after the base class's own reload.
        loadPage(0);
    }

    /**
     * The offset is sent as its decimal string, for example 40 becomes "40". The page is pushed
     * whatever its size, so an empty page reaches the adapter as well as producing EMPTY.
     */
    void loadPage(int offset) {
        io.reactivex.disposables.b disposable = repository.getPaymentCosts(String.valueOf(offset))
                .b((g<List<PaymentCost>>) list -> listSubject.onNext(list))
                .c(new ApiObserver<List<PaymentCost>>() {
                    @Override
                    public void onFailure(int code, String message) {
                        messageSubject.onNext(message);
                        stateSubject.onNext(PageState.ERROR);
                    }

                    @Override
                    public void onSuccess(List<PaymentCost> value) {
                        if (value.isEmpty()) {
                            stateSubject.onNext(PageState.EMPTY);
                        } else {
                            stateSubject.onNext(PageState.COMPLETE);
                        }
                    }
                });
        // Kept with the inherited disposables so the request is released together with the
        // presenter's other work.
        disposables.a(disposable);
    }
}
