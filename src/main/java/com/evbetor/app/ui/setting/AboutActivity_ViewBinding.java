/*
 * Fills AboutActivity's three view fields by id and clears them again. The one-argument
 * constructor searches the activity's decor view, while the two-argument form takes any root view.
 * unbind can run only once, because it nulls target and a second call then throws
 * IllegalStateException.
 */
package com.evbetor.app.ui.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class AboutActivity_ViewBinding implements Unbinder {

  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout; the typed
    // lookups also throw if the view has another class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mVersion'", TextView.class);
    target.mLogo = Utils.findRequiredView(source, R.id.about_logo, "field 'mLogo'");
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVersion = null;
    target.mLogo = null;
  }
}
