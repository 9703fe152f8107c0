/*
 * Fills PayFragment's web view, progress bar and pull-to-refresh layout from its layout, and nulls
 * them on unbind.
 */
package com.evbetor.app.ui.payment;

import android.webkit.WebView;
import android.widget.ProgressBar;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  public PayFragment_ViewBinding(PayFragment target, View source) {
    this.target = target;

    // Each view must be present with the listed class, or binding throws an IllegalStateException
    // naming the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PayFragment target = this.target;
    // Throws if unbind runs twice, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
    target.mRefreshLayout = null;
  }
}
