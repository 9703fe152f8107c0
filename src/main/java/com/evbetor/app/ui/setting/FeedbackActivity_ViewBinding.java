/*
 * Each field is filled by id and checked against its type, from the window's decor view when only
 * the activity is given. unbind nulls all three fields and empties target, so it works once.
 */
package com.evbetor.app.ui.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Fills FeedbackActivity's toolbar, text field and send button from a view tree.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {

  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The decor view holds the whole content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContent'", EditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.feedback_submit, "field 'mSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContent = null;
    target.mSubmit = null;
  }
}
