/*
 * ButterKnife binding for SubscribeRecordActivity: the constructor finds the toolbar in the
 * window's decor view and stores it in mToolbar, and unbind clears it again.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class SubscribeRecordActivity_ViewBinding implements Unbinder {
  private SubscribeRecordActivity target;

  public SubscribeRecordActivity_ViewBinding(SubscribeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscribeRecordActivity_ViewBinding(SubscribeRecordActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with R.id.toolbar or that view is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SubscribeRecordActivity target = this.target;
    // A second unbind fails fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
