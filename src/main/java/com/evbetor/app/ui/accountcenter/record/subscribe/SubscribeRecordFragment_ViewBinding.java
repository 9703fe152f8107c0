/*
 * Each lookup is required, so construction fails on the first missing or mistyped view; unbind
 * nulls the same three fields and refuses a second call.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

/**
 * Binds SubscribeRecordFragment's list, refresh control and status layout in payment_frag.
 */
public class SubscribeRecordFragment_ViewBinding implements Unbinder {
  private SubscribeRecordFragment target;

  public SubscribeRecordFragment_ViewBinding(SubscribeRecordFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException naming mRecyclerView if R.id.payment_recyclerView is absent or
    // not a RecyclerView; the next two lookups fail the same way.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", StatusLayout.class);
  }

  @Override
  public void unbind() {
    SubscribeRecordFragment target = this.target;
    // target is nulled on the first unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mStatusLayout = null;
  }
}
