/*
 * Ties a navigator holder's icon and name fields to views in its item layout, and clears them
 * again on unbind.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evbetor.app.R;

public class StoreNavigatorAdapter2$NavigatorHolder_ViewBinding implements Unbinder {
    private StoreNavigatorAdapter2.NavigatorHolder target;

    public StoreNavigatorAdapter2$NavigatorHolder_ViewBinding(StoreNavigatorAdapter2.NavigatorHolder target, View source) {
        this.target = target;

        target.icon = butterknife.internal.b.b(source, R.id.store_item_navigation_icon, "field 'icon'", ImageView.class);
        target.name = butterknife.internal.b.b(source, R.id.store_item_navigation_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        StoreNavigatorAdapter2.NavigatorHolder target = this.target;
        // Because target is cleared on the first call, a second unbind throws rather than doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the holder drop its references to the views.
        target.icon = null;
        target.name = null;
    }
}
