/*
 * Fills the five view fields of BindPhoneActivity from a source view and clears them in unbind.
 * Each field is looked up by id and must exist with the expected type.
 */
package com.evbetor.app.ui.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.CountDownChronometer;

public class BindPhoneActivity_ViewBinding implements Unbinder {

    private BindPhoneActivity target;

    /**
     * Uses the window's decor view as the source, so the layout must already be set.
     */
    public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.bind_phone_number, "field 'mPhone'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.bind_code, "field 'mCode'", EditText.class);
        target.mChronometer = Utils.findRequiredViewAsType(source, R.id.bind_code_chronometer, "field 'mChronometer'", CountDownChronometer.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.bind_submit, "field 'mButton'", Button.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BindPhoneActivity target = this.target;
        // A second unbind call throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhone = null;
        target.mCode = null;
        target.mChronometer = null;
        target.mButton = null;
        target.mToolbar = null;
    }
}
