/*
 * Binds six BookshelfFragment fields to their views by id: the toolbar, the list, the title and
 * the three last-read and tip views. unbind sets them back to null. Each lookup is required, so a
 * layout missing one of these ids fails when the binding is built. unbind drops its target
 * reference first and throws if it is called a second time.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BookshelfFragment_ViewBinding implements Unbinder {
  private BookshelfFragment target;

  public BookshelfFragment_ViewBinding(BookshelfFragment target, View source) {
    this.target = target;

    // The description string names the field in the failure message if the view is missing or of
    // the wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookshelf_shelf_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.book_shelf_title, "field 'mTitleView'", TextView.class);
    target.mLatestReadView = Utils.findRequiredView(source, R.id.bookshelf_latest_read, "field 'mLatestReadView'");
    target.mLatestBookView = Utils.findRequiredViewAsType(source, R.id.bookshelf_latest_read_title, "field 'mLatestBookView'", TextView.class);
    target.mDailyTips = Utils.findRequiredViewAsType(source, R.id.bookshelf_daily_tips, "field 'mDailyTips'", TextView.class);
  }

  @Override
  public void unbind() {
    BookshelfFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
    target.mLatestReadView = null;
    target.mLatestBookView = null;
    target.mDailyTips = null;
  }
}
