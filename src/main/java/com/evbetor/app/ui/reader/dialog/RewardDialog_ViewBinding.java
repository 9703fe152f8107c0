/*
 * Binds five views of RewardDialog from a given view: the cover, subject and summary texts, the
 * GridFlowLayout of values and a progress bar. Each is checked for its class. unbind nulls all
 * five and can run only once.
 */
package com.evbetor.app.ui.reader.dialog;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import elritix.io.component.widget.GridFlowLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the reward sheet's views from the view its onCreateView inflates.
 */
public class RewardDialog_ViewBinding implements Unbinder {
  private RewardDialog target;

  public RewardDialog_ViewBinding(RewardDialog target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.subscribe_top_cover, "field 'mCover'", ImageView.class);
    target.mSubject = Utils.findRequiredViewAsType(source, R.id.book_subject, "field 'mSubject'", TextView.class);
    target.mSummery = Utils.findRequiredViewAsType(source, R.id.subscribe_top_summery, "field 'mSummery'", TextView.class);
    // The view with id subscribe_value must be a GridFlowLayout from the elritix component
    // library, or the binding throws.
    target.mValueView = Utils.findRequiredViewAsType(source, R.id.subscribe_value, "field 'mValueView'", GridFlowLayout.class);
    // Bound as ContentLoadingProgressBar, whose show and hide act after a short delay rather than
    // at once.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.subscribing, "field 'mProgressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    RewardDialog target = this.target;
    // Fails on a repeated unbind rather than nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mSubject = null;
    target.mSummery = null;
    target.mValueView = null;
    target.mProgressBar = null;
  }
}
