/*
 * Fills TitleHolder's name, countdown and hint views when ButterKnife.bind runs in its
 * constructor, and nulls them on unbind.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.ui.bookstore.widget.LimitChronometer;
import com.evbetor.app.R;

public class TitleHolder_ViewBinding implements Unbinder {
    private TitleHolder target;

    public TitleHolder_ViewBinding(TitleHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.store_title_name, "field 'name'", TextView.class);
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.store_title_chronometer, "field 'chronometer'", LimitChronometer.class);
        // hint is taken as a plain View, so any view class under store_title_hint is accepted.
        // name and chronometer must match their types, or the lookup throws.
        target.hint = Utils.findRequiredView(source, R.id.store_title_hint, "field 'hint'");
    }

    @Override
    public void unbind() {
        TitleHolder target = this.target;
        // A repeat unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.chronometer = null;
        target.hint = null;
    }
}
