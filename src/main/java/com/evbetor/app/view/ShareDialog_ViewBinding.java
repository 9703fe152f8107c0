/*
 * Wires the four share-target views of a ShareDialog from its content view and nulls them on
 * unbind, so the dialog no longer holds them.
 */
package com.evbetor.app.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;

    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        // All four are required views, so a missing id stops construction with an exception naming
        // the field.
        target.mQQ = Utils.findRequiredViewAsType(source, R.id.qq, "field 'mQQ'", View.class);
        target.mQzone = Utils.findRequiredViewAsType(source, R.id.qzone, "field 'mQzone'", View.class);
        target.mWX = Utils.findRequiredViewAsType(source, R.id.wx, "field 'mWX'", View.class);
        target.mFriend = Utils.findRequiredViewAsType(source, R.id.friend, "field 'mFriend'", View.class);
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        // Unbind works only once, and the target is cleared before its fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQQ = null;
        target.mQzone = null;
        target.mWX = null;
        target.mFriend = null;
    }
}
