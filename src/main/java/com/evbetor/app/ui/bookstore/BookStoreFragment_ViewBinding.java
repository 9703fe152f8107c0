/*
 * Fills BookStoreFragment's five view fields from its inflated layout and empties them again on
 * unbind. Binding needs a source that holds all five ids, and unbind may run only once per
 * binding.
 */
package com.evbetor.app.ui.bookstore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.R;

public class BookStoreFragment_ViewBinding implements Unbinder {
    private BookStoreFragment target;

    public BookStoreFragment_ViewBinding(BookStoreFragment target, View source) {
        this.target = target;

        // mTopPanel and mViewSign are taken as plain Views. Each lookup throws
        // IllegalStateException naming the field when its id is absent, and the AsType lookups
        // also throw when the view is of another class.
        target.mTopPanel = Utils.findRequiredView(source, R.id.book_store_top_panel, "field 'mTopPanel'");
        target.mRecommends = Utils.findRequiredViewAsType(source, R.id.book_store_banner, "field 'mRecommends'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.book_store_refresh, "field 'mRefreshLayout'", ScrollChildSwipeRefreshLayout.class);
        target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.book_store_sign_box, "field 'mSearchBox'", IconTextView.class);
        target.mViewSign = Utils.findRequiredView(source, R.id.book_store_sign_view, "field 'mViewSign'");
    }

    @Override
    public void unbind() {
        BookStoreFragment target = this.target;
        // A second unbind throws here, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopPanel = null;
        target.mRecommends = null;
        target.mRefreshLayout = null;
        target.mSearchBox = null;
        target.mViewSign = null;
    }
}
