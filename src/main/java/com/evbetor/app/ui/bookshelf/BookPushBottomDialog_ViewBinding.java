/*
 * Fills the dialog's close view, add button and book list from the given root, and nulls them in a
 * single allowed unbind.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the close and add buttons and the book grid of BookPushBottomDialog.
 */
public class BookPushBottomDialog_ViewBinding implements Unbinder {
  private BookPushBottomDialog target;

  public BookPushBottomDialog_ViewBinding(BookPushBottomDialog target, View source) {
    this.target = target;

    // The close view is taken as a plain View, so any view type there passes; the other two are
    // type-checked.
    target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
    target.mAdd = Utils.findRequiredViewAsType(source, R.id.add_to_shelf, "field 'mAdd'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookPushBottomDialog target = this.target;
    // Hit on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mAdd = null;
    target.mRecyclerView = null;
  }
}
