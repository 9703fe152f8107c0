/*
 * Looks up ReaderActivity's toolbar, reader view, buy button and comment entry in a view tree, by
 * default the decor view, and nulls them all on unbind. Unbinding twice throws
 * IllegalStateException because the first unbind clears the target.
 */
package com.evbetor.app.ui.reader;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity target;

  public ReaderActivity_ViewBinding(ReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id throws. The toolbar and reader view lookups also
    // throw on a view of another type, while mBuy and mCommentEdit accept any View.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mReaderView = Utils.findRequiredViewAsType(source, R.id.reader_layout, "field 'mReaderView'", ReaderView.class);
    target.mBuy = Utils.findRequiredView(source, R.id.reader_buy, "field 'mBuy'");
    target.mCommentEdit = Utils.findRequiredView(source, R.id.reader_comment_edit, "field 'mCommentEdit'");
  }

  @Override
  public void unbind() {
    ReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mReaderView = null;
    target.mBuy = null;
    target.mCommentEdit = null;
  }
}
