/*
 * Binds three checked text views from a source view into a FlipAnimationDialog's fields and clears
 * them again on unbind.
 */
package com.evbetor.app.view;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class FlipAnimationDialog_ViewBinding implements Unbinder {
    private FlipAnimationDialog target;

    public FlipAnimationDialog_ViewBinding(FlipAnimationDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, and the message
        // names the field.
        target.mOverlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'mOverlay'", CheckedTextView.class);
        target.mTranslation = Utils.findRequiredViewAsType(source, R.id.translation, "field 'mTranslation'", CheckedTextView.class);
        target.mTranslationVertical = Utils.findRequiredViewAsType(source, R.id.translationVertical, "field 'mTranslationVertical'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        FlipAnimationDialog target = this.target;
        // A second unbind throws, because the target reference is dropped on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOverlay = null;
        target.mTranslation = null;
        target.mTranslationVertical = null;
    }
}
