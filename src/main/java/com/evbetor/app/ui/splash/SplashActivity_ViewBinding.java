/*
 * For each of the two views, finds it once by id, casts it into the activity's field and keeps the
 * plain View here. It then sets a debouncing listener that forwards clicks to the matching
 * activity method. unbind nulls the fields, then removes both listeners through the Views kept
 * here.
 */
package com.evbetor.app.ui.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the countdown and the advertising image of SplashActivity and their click methods.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View chronometerView;

  private View splashImageView;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.chronometer, "field 'mChronometerTextView' and method 'onClickChronometer'");
    target.mChronometerTextView = Utils.castView(view, R.id.chronometer, "field 'mChronometerTextView'", TextView.class);
    chronometerView = view;
    // The listener captures target directly, which is why unbind must also clear it, not just the
    // field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChronometer(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_image, "field 'mSplashImage' and method 'onClickImage'");
    target.mSplashImage = Utils.castView(view, R.id.splash_image, "field 'mSplashImage'", ImageView.class);
    splashImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickImage(v);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChronometerTextView = null;
    target.mSplashImage = null;

    // Removing the listeners keeps a late click from calling into an activity already unbound.
    chronometerView.setOnClickListener(null);
    chronometerView = null;
    splashImageView.setOnClickListener(null);
    splashImageView = null;
  }
}
