/*
 * Binds the header holder's BannerView, found under store_banner, and releases it on unbind.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import elritix.io.component.widget.BannerView;
import com.evbetor.app.R;

public class StoreHeaderAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private StoreHeaderAdapter.HeaderHolder target;

    public StoreHeaderAdapter$HeaderHolder_ViewBinding(StoreHeaderAdapter.HeaderHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException if source has no store_banner view or that view isn't a
        // BannerView.
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.store_banner, "field 'bannerView'", BannerView.class);
    }

    @Override
    public void unbind() {
        StoreHeaderAdapter.HeaderHolder target = this.target;
        // target is null once unbind has run, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerView = null;
    }
}
