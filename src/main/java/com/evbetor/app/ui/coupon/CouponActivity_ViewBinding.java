package com.evbetor.app.ui.coupon;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evbetor.app.R;

/**
 * Binds CouponActivity's toolbar and recharge view and routes recharge clicks to toRecharge.
 */
public class CouponActivity_ViewBinding implements Unbinder {
    private CouponActivity target;
    private View rechargeView;

    /**
     * With no source given, views are looked up under the window's decor view, so setContentView
     * must already have run.
     */
    public CouponActivity_ViewBinding(CouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CouponActivity_ViewBinding(final CouponActivity target, View source) {
        this.target = target;
        target.mToolbar = butterknife.internal.b.b(source, R.id.coupon_activity_toolbar, "field 'mToolbar'", Toolbar.class);
        View view = butterknife.internal.b.a(source, R.id.coupon_recharge, "field 'mRecharge' and method 'toRecharge'");
        target.mRecharge = butterknife.internal.b.c(view, R.id.coupon_recharge, "field 'mRecharge'", TextView.class);
        this.rechargeView = view;
        view.setOnClickListener(new butterknife.internal.a() {
            @Override
            public void a(View clickedView) {
                target.toRecharge(clickedView);
            }
        });
    }
}
