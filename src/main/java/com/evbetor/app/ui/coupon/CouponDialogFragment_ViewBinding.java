/*
 * Fills the dialog fragment's eight view fields from its layout at bind time and empties them on
 * unbind. Construction fails unless every id is present.
 */
package com.evbetor.app.ui.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the views of coupon_dialog_frag to CouponDialogFragment.
 */
public class CouponDialogFragment_ViewBinding implements Unbinder {
  private CouponDialogFragment target;

  public CouponDialogFragment_ViewBinding(CouponDialogFragment target, View source) {
    this.target = target;

    target.mButtonTextView = Utils.findRequiredViewAsType(source, R.id.coupon_dialog_button_text, "field 'mButtonTextView'", TextView.class);
    // mButtonView, mCloseView and mProgressView are plain Views, so only their presence is
    // checked. The other five must also be of the given class, or the lookup throws
    // IllegalStateException naming the field.
    target.mButtonView = Utils.findRequiredView(source, R.id.coupon_dialog_button, "field 'mButtonView'");
    target.mCloseView = Utils.findRequiredView(source, R.id.coupon_dialog_close, "field 'mCloseView'");
    target.mGiftImage = Utils.findRequiredViewAsType(source, R.id.coupon_dialog_gift, "field 'mGiftImage'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.coupon_dialog_name, "field 'mNameView'", TextView.class);
    target.mProgressView = Utils.findRequiredView(source, R.id.coupon_dialog_progress, "field 'mProgressView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_dialog_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.coupon_dialog_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponDialogFragment target = this.target;
    // target is cleared before the fields, so a second unbind fails at the null check instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all eight fields drops the fragment's hold on the views, even while the fragment
    // itself lives on.
    target.mButtonTextView = null;
    target.mButtonView = null;
    target.mCloseView = null;
    target.mGiftImage = null;
    target.mNameView = null;
    target.mProgressView = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
  }
}
