/*
 * Both constructors fill the dialog's three fields; with no root given, the dialog window's decor
 * view is searched, so its content must already be set. Unbind detaches the send listener and
 * nulls every field, once only.
 */
package com.evbetor.app.ui.bookdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds CommentDialog's views in its window; the send view is both a field and the click that
 * sends.
 */
public class CommentDialog_ViewBinding implements Unbinder {
  private CommentDialog target;

  /**
   * Kept so the listener can be removed after mSendView is nulled.
   */
  private View sendView;

  public CommentDialog_ViewBinding(CommentDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentDialog_ViewBinding(final CommentDialog target, View source) {
    this.target = target;

    View view;
    // Typed as TextView, so an EditText or any other TextView subclass passes the check.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.dialog_comment_edit, "field 'mEditText'", TextView.class);
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.dialog_comment_count, "field 'mCountView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_comment_send, "field 'mSendView' and method 'onClick'");
    target.mSendView = view;
    sendView = view;
    // Debounced, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mCountView = null;
    target.mSendView = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
