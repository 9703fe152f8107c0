/*
 * Loads coupon pages from the repository and reports them through the subjects and disposable set
 * of its base class; reset starts over at page 0.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.exception.ApiObserver;

import java.util.List;

class CouponPresenter
    extends CouponPresenterBase {

    public CouponPresenter(DataRepository dataSource) {
        super(dataSource);
    }

    @Override public void reset() {
        super.reset();
        loadPage(0);
    }

    void loadPage(int page) {
        io.reactivex.disposables.Disposable disposable = dataSource.getCoupons(page)
            .filter(couponList -> {
                if (couponList.isEmpty()) {
                    pageStateSubject.onNext(PageState.EMPTY);
                } else {
                    pageStateSubject.onNext(PageState.COMPLETE);
                }
                return !couponList.isEmpty();
            })
            .subscribeWith(new ApiObserver<List<Coupon>>() {
                // A failure sends both the message text and ERROR, so the fragment can show a
                // toast and update its status.
                @Override public void onFailure(int code, String message) {
                    messageSubject.onNext(message);
                    pageStateSubject.onNext(PageState.ERROR);
                }

                @Override public void onSuccess(List<Coupon> couponList) {
                    couponsSubject.onNext(couponList);
                }
            });
        // Added to disposables, the composite that holds each request this method starts.
        disposables.add(disposable);
    }
}
