/*
 * Binds BookIndexActivity's annotated view fields to views found in its layout, and clears them
 * again on unbind.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.IconTextView;

import elritix.io.component.widget.FastScroller;

public class BookIndexActivity_ViewBinding implements Unbinder {
    private BookIndexActivity target;

    /**
     * Looks the views up under the activity window's decor view, which holds the content set in
     * onCreate.
     */
    public BookIndexActivity_ViewBinding(BookIndexActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception naming the field if the id is missing or the view has a
     * different type.
     */
    public BookIndexActivity_ViewBinding(BookIndexActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mIndexList = Utils.findRequiredViewAsType(source, R.id.book_index_list, "field 'mIndexList'", RecyclerView.class);
        target.mSortView = Utils.findRequiredViewAsType(source, R.id.book_index_sort, "field 'mSortView'", IconTextView.class);
        target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.book_index_download, "field 'mDownloadView'", IconTextView.class);
        target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroller, "field 'mFastScroller'", FastScroller.class);
    }

    @Override
    public void unbind() {
        BookIndexActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIndexList = null;
        target.mSortView = null;
        target.mDownloadView = null;
        target.mFastScroller = null;
    }
}
