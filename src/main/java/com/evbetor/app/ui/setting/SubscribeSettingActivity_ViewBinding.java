/*
 * Fills SubscribeSettingActivity's toolbar and recycler view fields from a root view, which is the
 * decor view by default, and clears them in unbind. A missing id or a wrong view type throws
 * during construction. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.evbetor.app.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class SubscribeSettingActivity_ViewBinding implements Unbinder {

  private SubscribeSettingActivity target;

  public SubscribeSettingActivity_ViewBinding(SubscribeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscribeSettingActivity_ViewBinding(SubscribeSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.auto_subscribe_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubscribeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both fields releases the views the activity was holding.
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
