/*
 * Binds the toolbar of PaymentCostActivity and clears it again. The one-argument constructor looks
 * the toolbar up in the window's decor view. unbind nulls both the field and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.evbetor.app.ui.payment.cost;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;

public class PaymentCostActivity_ViewBinding implements Unbinder {
    private PaymentCostActivity target;

    public PaymentCostActivity_ViewBinding(PaymentCostActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PaymentCostActivity_ViewBinding(PaymentCostActivity target, View source) {
        this.target = target;

        target.mToolbar = b.b(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        PaymentCostActivity target = this.target;
        // target is cleared before the field, so any later call sees null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
