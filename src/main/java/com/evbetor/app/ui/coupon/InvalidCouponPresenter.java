/*
 * Loads invalid coupons one page at a time from an offset, publishing page state and data through
 * the base subjects. Each page first reports EMPTY or COMPLETE, and only non-empty pages then
 * reach couponsSubject. On failure the message is published first and ERROR after it.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.exception.ApiObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

class InvalidCouponPresenter extends CouponPresenterBase {
    public InvalidCouponPresenter(DataRepository dataSource) {
        super(dataSource);
    }

    @Override
    public void reset() {
        super.reset();
        loadPage(0);
    }

    void loadPage(int offset) {
        // Report the page state and drop empty pages before they reach the list
        Disposable disposable = this.dataSource.getInvalidCoupons(offset).filter(coupons -> {
            if (coupons.isEmpty()) {
                this.pageStateSubject.onNext(PageState.EMPTY);
            } else {
                // The state is published before the coupons, so the fragment handles COMPLETE
                // before it appends the page.
                this.pageStateSubject.onNext(PageState.COMPLETE);
            }
            return !coupons.isEmpty();
        }).subscribeWith(new ApiObserver<List<Coupon>>() {
            @Override
            public void onFailure(int code, String message) {
                InvalidCouponPresenter.this.messageSubject.onNext(message);
                InvalidCouponPresenter.this.pageStateSubject.onNext(PageState.ERROR);
            }

            @Override
            public void onSuccess(List<Coupon> coupons) {
                InvalidCouponPresenter.this.couponsSubject.onNext(coupons);
            }
        });
        // Tracking the request lets reset and dispose cancel it.
        this.disposables.add(disposable);
    }
}
