package com.evbetor.app.ui.coupon;

import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.DataRepository;
import com.evbetor.app.data.pojo.Coupon;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Shared state for coupon list presenters. Subclasses push coupons, page state and messages, and
 * views only read them through the observe methods.
 */
class CouponPresenterBase {
    protected DataRepository dataSource;
    protected io.reactivex.disposables.CompositeDisposable disposables;
    protected io.reactivex.subjects.BehaviorSubject<List<Coupon>> couponsSubject = io.reactivex.subjects.BehaviorSubject.create();
    protected io.reactivex.subjects.BehaviorSubject<PageState> pageStateSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * PublishSubject: a message sent before a view subscribes is lost.
     */
    protected PublishSubject<String> messageSubject = PublishSubject.create();

    public CouponPresenterBase(DataRepository dataSource) {
        this.dataSource = dataSource;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Cancels all requests held in disposables; subclasses add their own loading after this.
     */
    public void reset() {
        this.disposables.clear();
    }

    public void dispose() {
        this.disposables.clear();
    }

    public io.reactivex.Observable<List<Coupon>> observeCoupons() {
        return this.couponsSubject.hide();
    }

    public io.reactivex.Observable<PageState> observePageState() {
        return this.pageStateSubject.hide();
    }

    public io.reactivex.Observable<String> observeMessages() {
        return this.messageSubject.hide();
    }
}
