/*
 * Binds CouponActivity's toolbar and recharge views and routes recharge clicks to toRecharge
 * through a debouncing listener. The unbind method releases those references and the listener, and
 * it may run only once.
 */
package com.evbetor.app.ui.coupon;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class CouponActivity_ViewBinding implements Unbinder {
    private CouponActivity target;
    private View rechargeView;

    public CouponActivity_ViewBinding(CouponActivity target) {
        // The decor view is the root of the activity window, so every view from setContentView is
        // found under it; this needs setContentView to have run first.
        this(target, target.getWindow().getDecorView());
    }

    public CouponActivity_ViewBinding(final CouponActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.coupon_activity_toolbar, "field 'mToolbar'", Toolbar.class);
        // findRequiredView throws if the id is missing; the description string names the field and
        // method in that error.
        View view = Utils.findRequiredView(source, R.id.coupon_recharge, "field 'mRecharge' and method 'toRecharge'");
        target.mRecharge = Utils.castView(view, R.id.coupon_recharge, "field 'mRecharge'", TextView.class);
        this.rechargeView = view;
        // The debouncing listener suppresses rapid repeated clicks before they reach toRecharge.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toRecharge(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CouponActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecharge = null;
        // Clearing the listener stops the view from keeping the activity reachable through the
        // anonymous class.
        rechargeView.setOnClickListener(null);
        rechargeView = null;
    }
}
