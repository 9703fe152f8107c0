/*
 * Fills SettingActivity's twelve view fields by id and clears them again. The one-argument
 * constructor searches the activity's decor view, and the two-argument form accepts any root view.
 * Lookups through findRequiredViewAsType also check the view's class, while findRequiredView
 * returns a plain View. unbind can run only once: it nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.evbetor.app.ui.setting;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class SettingActivity_ViewBinding implements Unbinder {

  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a wrong view type throws during construction, with the field named in the
   * message, so the layout must contain all twelve ids.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAbout = Utils.findRequiredView(source, R.id.setting_about, "field 'mAbout'");
    target.mAutoSubscribe = Utils.findRequiredView(source, R.id.setting_subscribe, "field 'mAutoSubscribe'");
    target.mFlipAnimation = Utils.findRequiredView(source, R.id.setting_flip_animation, "field 'mFlipAnimation'");
    target.mFlipValue = Utils.findRequiredViewAsType(source, R.id.setting_flip_value, "field 'mFlipValue'", TextView.class);
    target.mClearImageCache = Utils
        .findRequiredView(source, R.id.setting_clear_image_cache, "field 'mClearImageCache'");
    target.mClearBookCahce = Utils.findRequiredView(source, R.id.setting_clear_book_cache, "field 'mClearBookCahce'");
    target.mUpdate = Utils.findRequiredView(source, R.id.setting_update, "field 'mUpdate'");
    target.mReceivePush = Utils
        .findRequiredViewAsType(source, R.id.setting_receive_push, "field 'mReceivePush'", SwitchCompat.class);
    target.mCheckUpdateProgress = Utils
        .findRequiredViewAsType(source, R.id.setting_check_update_progress, "field 'mCheckUpdateProgress'",
            ProgressBar.class);
    target.mImageCacheSize = Utils
        .findRequiredViewAsType(source, R.id.setting_image_cache_size, "field 'mImageCacheSize'", TextView.class);
    target.mBookCacheSize = Utils
        .findRequiredViewAsType(source, R.id.setting_book_cache_size, "field 'mBookCacheSize'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the views, so the activity no longer holds them
    // after unbinding.
    target.mToolbar = null;
    target.mAbout = null;
    target.mAutoSubscribe = null;
    target.mFlipAnimation = null;
    target.mFlipValue = null;
    target.mClearImageCache = null;
    target.mClearBookCahce = null;
    target.mUpdate = null;
    target.mReceivePush = null;
    target.mCheckUpdateProgress = null;
    target.mImageCacheSize = null;
    target.mBookCacheSize = null;
  }
}
