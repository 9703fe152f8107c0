/*
 * Offers two ways to bind: from the activity alone, searching its whole window, or from a given
 * root view.
 */
package com.evbetor.app.ui.migrate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the progress text of DataMigrateActivity.
 */
public class DataMigrateActivity_ViewBinding implements Unbinder {
  private DataMigrateActivity target;

  public DataMigrateActivity_ViewBinding(DataMigrateActivity target) {
    // The decor view is the window's top view, so the search covers the content. This must run
    // after setContentView, or migrate_tips isn't found and the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public DataMigrateActivity_ViewBinding(DataMigrateActivity target, View source) {
    this.target = target;

    target.mMigrateTips = Utils.findRequiredViewAsType(source, R.id.migrate_tips, "field 'mMigrateTips'", TextView.class);
  }

  @Override
  public void unbind() {
    DataMigrateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMigrateTips = null;
  }
}
