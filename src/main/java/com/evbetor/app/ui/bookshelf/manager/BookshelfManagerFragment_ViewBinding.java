/*
 * Assigns the fragment's four view fields from the inflated root by id, failing if any view is
 * missing or of the wrong type, and sets them back to null on unbind.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.FastScroller;

public class BookshelfManagerFragment_ViewBinding implements Unbinder {
  private BookshelfManagerFragment target;

  public BookshelfManagerFragment_ViewBinding(BookshelfManagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id isn't found or the view isn't of the given class,
    // and the quoted field name goes into that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.bookshelf_manager_delete, "field 'mDelete'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroller, "field 'mFastScroller'", FastScroller.class);
  }

  @Override
  public void unbind() {
    BookshelfManagerFragment target = this.target;
    // Unbinding works only once. The target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mDelete = null;
    target.mToolbar = null;
    target.mFastScroller = null;
  }
}
