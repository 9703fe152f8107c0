/*
 * Looks up a WelfareDialogFragment's button, close view and value text in its view, and releases
 * them on unbind.
 */
package com.evbetor.app.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class WelfareDialogFragment_ViewBinding implements Unbinder {
    private WelfareDialogFragment target;

    public WelfareDialogFragment_ViewBinding(WelfareDialogFragment target, View source) {
        this.target = target;

        target.mWelfareButton = Utils.findRequiredViewAsType(source, R.id.welfare_button, "field 'mWelfareButton'", View.class);
        target.mWelfareClose = Utils.findRequiredViewAsType(source, R.id.welfare_close, "field 'mWelfareClose'", View.class);
        // The value view is cast to TextView, so a view of another type under that id fails the
        // binding.
        target.mWelfareValue = Utils.findRequiredViewAsType(source, R.id.welfare_value, "field 'mWelfareValue'", TextView.class);
    }

    @Override
    public void unbind() {
        WelfareDialogFragment target = this.target;
        // Calling unbind twice throws rather than clearing the fields of a target already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWelfareButton = null;
        target.mWelfareClose = null;
        target.mWelfareValue = null;
    }
}
