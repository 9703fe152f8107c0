/*
 * Each field is filled by one lookup at construction, and unbind reverses every step, including
 * removing the listener it set.
 */
package com.evbetor.app.ui.account;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds AccountFragment's fields and the swap button's click handler.
 */
public class AccountFragment_ViewBinding implements Unbinder {
    private AccountFragment target;

    /**
     * Kept so unbind can still reach the button after the fragment's field is nulled.
     */
    private View swapView;

    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;

        View view;
        target.mView = Utils.findRequiredViewAsType(source, R.id.account_view, "field 'mView'", AccountView.class);
        // Fetched as a plain View first so one lookup serves both the cast field and the listener.
        view = Utils.findRequiredView(source, R.id.account_swap, "field 'mSwapAccount' and method 'onSwipeAccountClick'");
        target.mSwapAccount = Utils.castView(view, R.id.account_swap, "field 'mSwapAccount'", Button.class);
        swapView = view;
        // Debounced, so a fast double tap calls onSwipeAccountClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwipeAccountClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mView = null;
        target.mSwapAccount = null;

        // Stops the view from holding the listener and, through it, the fragment.
        swapView.setOnClickListener(null);
        swapView = null;
    }
}
