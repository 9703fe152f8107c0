/*
 * Looks up the coupon list's three views in the inflated layout when a coupon fragment binds. It
 * clears them again on unbind, so the fragment keeps no views after that.
 */
package com.evbetor.app.ui.coupon;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

/**
 * Binds the list, refresh control and status layout of coupon_frag; ButterKnife finds it for
 * CouponFragment and InvalidCouponFragment through their superclass.
 */
public class AbsCouponFragment_ViewBinding implements Unbinder {
  private AbsCouponFragment target;

  public AbsCouponFragment_ViewBinding(AbsCouponFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or the view is not of the
    // given class, so coupon_frag must hold all three.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.coupon_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.coupon_status, "field 'mStatusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    AbsCouponFragment target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mStatusLayout = null;
  }
}
