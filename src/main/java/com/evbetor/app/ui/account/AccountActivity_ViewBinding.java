/*
 * Binds AccountActivity's toolbar field from the given root and nulls it in unbind; a binding can
 * be unbound only once.
 */
package com.evbetor.app.ui.account;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class AccountActivity_ViewBinding implements Unbinder {
    private AccountActivity target;

    public AccountActivity_ViewBinding(AccountActivity target) {
        // Without a root view the activity's decor view is searched, so its content must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public AccountActivity_ViewBinding(AccountActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException if R.id.toolbar is absent or not a Toolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        AccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
