/*
 * Fills the seven view fields of ChangePassActivity from a source view and routes clicks on the
 * password toggle to onPasswordToggle. The toggle view is kept in its own field so unbind can
 * remove that click listener after clearing the activity's fields.
 */
package com.evbetor.app.ui.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.CountDownChronometer;

public class ChangePassActivity_ViewBinding implements Unbinder {

    private ChangePassActivity target;
    private View passwordToggleView;

    public ChangePassActivity_ViewBinding(ChangePassActivity target) {
        // Uses the window's decor view as the source, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePassActivity_ViewBinding(ChangePassActivity target, View source) {
        this.target = target;

        target.mPhone = Utils.findRequiredViewAsType(source, R.id.change_phone_number, "field 'mPhone'", EditText.class);
        target.mPassw = Utils.findRequiredViewAsType(source, R.id.change_phone_pass, "field 'mPassw'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.change_code, "field 'mCode'", EditText.class);
        View view;
        // The toggle is fetched as a plain View and then cast, because the same view serves as
        // both the field and the click target.
        view = Utils.findRequiredView(source, R.id.change_phone_pass_toggle, "field 'mPasswordToggle' and method 'onPasswordToggle'");
        target.mPasswordToggle = Utils.castView(view, R.id.change_phone_pass_toggle, "field 'mPasswordToggle'", ImageView.class);
        passwordToggleView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding one to
        // onPasswordToggle.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPasswordToggle(v);
            }
        });
        target.mChronometer = Utils.findRequiredViewAsType(source, R.id.change_code_chronometer, "field 'mChronometer'", CountDownChronometer.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.change_submit, "field 'mButton'", Button.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ChangePassActivity target = this.target;
        // A second unbind call throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhone = null;
        target.mPassw = null;
        target.mCode = null;
        target.mPasswordToggle = null;
        target.mChronometer = null;
        target.mButton = null;
        target.mToolbar = null;

        // Removes the listener so the toggle view no longer calls into the activity.
        passwordToggleView.setOnClickListener(null);
        passwordToggleView = null;
    }
}
