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
    protected io.reactivex.disposables.a disposables;
    protected io.reactivex.subjects.a<List<Coupon>> couponsSubject = io.reactivex.subjects.a.a();
    protected io.reactivex.subjects.a<PageState> pageStateSubject = io.reactivex.subjects.a.a();
    /**
     * PublishSubject: a message sent before a view subscribes is lost.
     */
    protected PublishSubject<String> messageSubject = PublishSubject.a();

    public CouponPresenterBase(DataRepository dataSource) {
        this.dataSource = dataSource;
        this.disposables = new io.reactivex.disposables.a();
    }

    /**
     * Cancels all requests held in disposables; subclasses add their own loading after this.
     */
    public void reset() {
        this.disposables.a();
    }

    public void dispose() {
        this.disposables.a();
    }

    public io.reactivex.q<List<Coupon>> observeCoupons() {
        return this.couponsSubject.f();
    }

    public io.reactivex.q<PageState> observePageState() {
        return this.pageStateSubject.f();
    }

    public io.reactivex.q<String> observeMessages() {
        return this.messageSubject.f();
    }
}
