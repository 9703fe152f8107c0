/*
 * Fills ten AuthorizationFragment fields from the given root and hangs a debouncing click listener
 * on three of the views, calling onChronometer, onPasswordToggle and onSubmit. The three clickable
 * views are also kept here so unbind can detach their listeners after nulling the fragment's
 * fields. A missing view, or one of the wrong type where a type is named, throws during
 * construction, so fields assigned before it stay set. Unbind may run only once.
 */
package com.evbetor.app.ui.authorization;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.CountDownChronometer;

/**
 * Binds AuthorizationFragment's fields and its three click handlers (code, password toggle,
 * submit).
 */
public class AuthorizationFragment_ViewBinding implements Unbinder {
    private AuthorizationFragment target;

    /**
     * Kept apart from the fragment's fields so the listeners can still be removed once those
     * fields are nulled.
     */
    private View chronometerView;
    private View passwordToggleView;
    private View submitView;

    public AuthorizationFragment_ViewBinding(final AuthorizationFragment target, View source) {
        this.target = target;

        View view;
        // Taken as a plain View, then cast, so one lookup serves both the typed field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.mChronometer, "field 'mChronometer' and method 'onChronometer'");
        target.mChronometer = Utils.castView(view, R.id.mChronometer, "field 'mChronometer'", CountDownChronometer.class);
        chronometerView = view;
        // A tap that arrives before the debouncing listener re-enables is dropped, so a fast
        // double tap reaches onChronometer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChronometer(p0);
            }
        });
        // Same pattern as above: one lookup, a cast to ImageView, and a debounced click to
        // onPasswordToggle.
        view = Utils.findRequiredView(source, R.id.mPasswordToggle, "field 'mPasswordToggle' and method 'onPasswordToggle'");
        target.mPasswordToggle = Utils.castView(view, R.id.mPasswordToggle, "field 'mPasswordToggle'", ImageView.class);
        passwordToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordToggle(p0);
            }
        });
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.mPhone, "field 'mPhone'", EditText.class);
        target.mNickname = Utils.findRequiredViewAsType(source, R.id.mNickname, "field 'mNickname'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.mPassword, "field 'mPassword'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.mCode, "field 'mCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mSubmit, "field 'mSubmit' and method 'onSubmit'");
        target.mSubmit = Utils.castView(view, R.id.mSubmit, "field 'mSubmit'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit(p0);
            }
        });
        // These three are bound as plain View, so only their presence is checked, not their type.
        target.mPasswordArea = Utils.findRequiredView(source, R.id.mPasswordArea, "field 'mPasswordArea'");
        target.mRegisterArea = Utils.findRequiredView(source, R.id.mRegisterArea, "field 'mRegisterArea'");
        target.mGetPassword = Utils.findRequiredView(source, R.id.mGetPassword, "field 'mGetPassword'");
    }

    @Override
    public void unbind() {
        AuthorizationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChronometer = null;
        target.mPasswordToggle = null;
        target.mPhone = null;
        target.mNickname = null;
        target.mPassword = null;
        target.mCode = null;
        target.mSubmit = null;
        target.mPasswordArea = null;
        target.mRegisterArea = null;
        target.mGetPassword = null;

        // Each listener is removed so the view no longer holds the anonymous class and, through
        // it, the fragment.
        chronometerView.setOnClickListener(null);
        chronometerView = null;
        passwordToggleView.setOnClickListener(null);
        passwordToggleView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
