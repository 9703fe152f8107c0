/*
 * Shared state for the coupon list presenters. It holds a repository, a CompositeDisposable for
 * its requests, and three subjects exposed as read-only observables for coupons, page state and
 * messages. The two BehaviorSubjects replay their latest value to a new subscriber, while messages
 * reach only the subscribers present when they are sent.
 */
package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Coupon;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

class CouponPresenterBase {
    protected DataRepository dataSource;
    protected CompositeDisposable disposables;
    protected BehaviorSubject<List<Coupon>> couponsSubject = BehaviorSubject.create();
    protected BehaviorSubject<PageState> pageStateSubject = BehaviorSubject.create();
    protected PublishSubject<String> messageSubject = PublishSubject.create();

    public CouponPresenterBase(DataRepository dataSource) {
        this.dataSource = dataSource;
        this.disposables = new CompositeDisposable();
    }

    /**
     * The base version only cancels pending requests; InvalidCouponPresenter overrides it to
     * reload the first page as well.
     */
    public void reset() {
        this.disposables.clear();
    }

    public void dispose() {
        this.disposables.clear();
    }

    public Observable<List<Coupon>> observeCoupons() {
        // hide() keeps callers from casting back to the subject and pushing values of their own.
        return this.couponsSubject.hide();
    }

    public Observable<PageState> observePageState() {
        return this.pageStateSubject.hide();
    }

    public Observable<String> observeMessages() {
        return this.messageSubject.hide();
    }
}
