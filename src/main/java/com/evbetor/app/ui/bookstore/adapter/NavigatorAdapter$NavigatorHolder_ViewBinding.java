/*
 * Binds NavigatorAdapter.NavigatorHolder's icon and label to the views of a navigation item, and
 * clears them on unbind.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class NavigatorAdapter$NavigatorHolder_ViewBinding implements Unbinder {
    private NavigatorAdapter.NavigatorHolder target;

    public NavigatorAdapter$NavigatorHolder_ViewBinding(NavigatorAdapter.NavigatorHolder target, View source) {
        this.target = target;

        // Both ids must be in source with the given types, or the lookup throws
        // IllegalStateException naming the field.
        target.icon = Utils.findRequiredViewAsType(source, R.id.store_navigation_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.store_navigation_text, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        NavigatorAdapter.NavigatorHolder target = this.target;
        // Throws when unbind is called twice on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.name = null;
    }
}
