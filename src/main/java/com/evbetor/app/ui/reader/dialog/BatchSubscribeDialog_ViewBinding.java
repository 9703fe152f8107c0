/*
 * Fills nine fields of BatchSubscribeDialog from a view passed in and nulls them all in unbind.
 * Three of them are plain Views (the submit, loading and result layouts), looked up without any
 * class check. The other six are checked against their class, so a view of a different type under
 * one of those ids fails at bind time. One binding object serves one target, and unbind can run
 * only once.
 */
package com.evbetor.app.ui.reader.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the batch subscribe sheet's views from the view its onCreateView inflates.
 */
public class BatchSubscribeDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is caught.
   */
  private BatchSubscribeDialog target;

  public BatchSubscribeDialog_ViewBinding(BatchSubscribeDialog target, View source) {
    this.target = target;

    // findRequiredView only requires the id to exist. The three layouts are kept as plain View, so
    // any view type in the layout fits.
    target.mSubmitLayout = Utils.findRequiredView(source, R.id.batch_subscribe_submit_layout, "field 'mSubmitLayout'");
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.batch_subscribe_loading_layout, "field 'mLoadingLayout'");
    target.mResultLayout = Utils.findRequiredView(source, R.id.batch_subscribe_result_layout, "field 'mResultLayout'");
    target.mHintChapter = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_hint, "field 'mHintChapter'", TextView.class);
    // mSubSum must be a RadioGroup; another class under this id throws when the binding is
    // created.
    target.mSubSum = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_chapter_sum, "field 'mSubSum'", RadioGroup.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_confirm, "field 'mConfirm'", Button.class);
    target.mDisplay = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_display, "field 'mDisplay'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_button, "field 'mButton'", Button.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatchSubscribeDialog target = this.target;
    // Throws IllegalStateException on a second call instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubmitLayout = null;
    target.mLoadingLayout = null;
    target.mResultLayout = null;
    target.mHintChapter = null;
    target.mSubSum = null;
    target.mConfirm = null;
    target.mDisplay = null;
    target.mButton = null;
    target.mIcon = null;
  }
}
