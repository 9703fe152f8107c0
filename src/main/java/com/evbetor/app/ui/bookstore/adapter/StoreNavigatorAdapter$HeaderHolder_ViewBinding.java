/*
 * Binds the navigation header holder's inner RecyclerView, found under store_navigator, and
 * releases it on unbind.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class StoreNavigatorAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private StoreNavigatorAdapter.HeaderHolder target;

    public StoreNavigatorAdapter$HeaderHolder_ViewBinding(StoreNavigatorAdapter.HeaderHolder target, View source) {
        this.target = target;

        // A missing store_navigator view, or one that isn't a RecyclerView, throws
        // IllegalStateException naming 'navigator'.
        target.navigator = Utils.findRequiredViewAsType(source, R.id.store_navigator, "field 'navigator'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StoreNavigatorAdapter.HeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field keeps the holder from holding on to the list after unbinding.
        target.navigator = null;
    }
}
