/*
 * Binds two views of SocialSignInFragment as plain View and nulls them on the single permitted
 * unbind.
 */
package com.evbetor.app.ui.authorization;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class SocialSignInFragment_ViewBinding implements Unbinder {
    private SocialSignInFragment target;

    public SocialSignInFragment_ViewBinding(SocialSignInFragment target, View source) {
        this.target = target;

        // Only presence is checked; a missing id throws IllegalStateException naming the field.
        target.mQqView = Utils.findRequiredView(source, R.id.mQQView, "field 'mQqView'");
        target.mTipsView = Utils.findRequiredView(source, R.id.mTipsView, "field 'mTipsView'");
    }

    @Override
    public void unbind() {
        SocialSignInFragment target = this.target;
        // Hit when unbind is called a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQqView = null;
        target.mTipsView = null;
    }
}
