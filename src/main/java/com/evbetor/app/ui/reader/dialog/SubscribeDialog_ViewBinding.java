/*
 * Binds nine views of SubscribeDialog and nulls them in unbind. There are two constructors: one
 * takes only the dialog and searches under its window's decor view, the other searches a view the
 * caller supplies. All nine lookups check the view's class, and unbind can run only once.
 */
package com.evbetor.app.ui.reader.dialog;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.evbetor.app.widget.StatusLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the subscribe sheet's views from its window (ButterKnife.bind(dialog)).
 */
public class SubscribeDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes a later unbind throw.
   */
  private SubscribeDialog target;

  /**
   * The dialog's content must already be set, otherwise the ids are not found under the decor view
   * and the required lookups throw.
   */
  public SubscribeDialog_ViewBinding(SubscribeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscribeDialog_ViewBinding(SubscribeDialog target, View source) {
    this.target = target;

    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatusLayout'", StatusLayout.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.subscribe_return, "field 'mButton'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.subscribe_title, "field 'mTitle'", TextView.class);
    target.mAbstract = Utils.findRequiredViewAsType(source, R.id.subscribe_abstract, "field 'mAbstract'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.subscribe_check, "field 'mCheckBox'", AppCompatCheckBox.class);
    target.mHint = Utils.findRequiredViewAsType(source, R.id.subscribe_hint, "field 'mHint'", TextView.class);
    target.mDisplayPrice = Utils.findRequiredViewAsType(source, R.id.subscribe_display_price, "field 'mDisplayPrice'", TextView.class);
    target.mDisplaySurplus = Utils.findRequiredViewAsType(source, R.id.subscribe_display_surplus, "field 'mDisplaySurplus'", TextView.class);
    // Bound as a TextView. Any TextView subclass, a Button included, passes this check.
    target.mBatchButton = Utils.findRequiredViewAsType(source, R.id.subscribe_batch, "field 'mBatchButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscribeDialog target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusLayout = null;
    target.mButton = null;
    target.mTitle = null;
    target.mAbstract = null;
    target.mCheckBox = null;
    target.mHint = null;
    target.mDisplayPrice = null;
    target.mDisplaySurplus = null;
    target.mBatchButton = null;
  }
}
