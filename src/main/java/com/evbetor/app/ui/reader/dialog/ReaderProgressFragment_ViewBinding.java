/*
 * Binds ReaderProgressFragment's progress hint text and its two dialog buttons from a given view,
 * and nulls them in unbind, which can run only once.
 */
package com.evbetor.app.ui.reader.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the read-progress sheet's views from the view its onCreateView inflates.
 */
public class ReaderProgressFragment_ViewBinding implements Unbinder {
  private ReaderProgressFragment target;

  public ReaderProgressFragment_ViewBinding(ReaderProgressFragment target, View source) {
    this.target = target;

    target.mProgressHint = Utils.findRequiredViewAsType(source, R.id.reader_progress_hint, "field 'mProgressHint'", TextView.class);
    // Both buttons use the shared dialog_negative and dialog_positive ids and are bound as plain
    // View, so only their presence is checked, not their class.
    target.mNegativeButton = Utils.findRequiredView(source, R.id.dialog_negative, "field 'mNegativeButton'");
    target.mPositiveButton = Utils.findRequiredView(source, R.id.dialog_positive, "field 'mPositiveButton'");
  }

  @Override
  public void unbind() {
    ReaderProgressFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressHint = null;
    target.mNegativeButton = null;
    target.mPositiveButton = null;
  }
}
