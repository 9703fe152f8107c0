/*
 * Switches a FrameLayout between its XML content and three inflated overlays for the loading,
 * empty and error states. onFinishInflate takes the first XML child as the content and forces the
 * initial status from the layout attribute, which defaults to loading. Each later change removes
 * the overlay at child index 1, then either shows the content again or hides it and adds the
 * chosen overlay.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;

public class StatusLayout extends FrameLayout {

  private View contentView;
  private View loadingView;
  private View errorView;
  private View emptyView;
  private int status;

  public StatusLayout(Context context) {
    this(context, null);
  }

  public StatusLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout);
    int loadingViewId = ta.getResourceId(3, 0);
    int errorViewId = ta.getResourceId(2, 0);
    int emptyViewId = ta.getResourceId(1, 0);

    LayoutInflater inflater = LayoutInflater.from(context);
    if (loadingViewId != 0) {
      // Inflated without a parent, so layout attributes such as layout_width on the layout's root
      // are ignored, and addView later gives it this FrameLayout's default parameters.
      loadingView = inflater.inflate(loadingViewId, null);
    }
    if (errorViewId != 0) {
      errorView = inflater.inflate(errorViewId, null);
    }
    if (emptyViewId != 0) {
      emptyView = inflater.inflate(emptyViewId, null);
    }

    status = ta.getInt(0, 0);
    ta.recycle();
  }

  // 0: loading, 1: empty, 2: error, 3: content
  private void updateStatus(int status, boolean forceUpdate) {
    // Setting the current status again does nothing unless forced. A value outside 0 to 3 is
    // stored but leaves the views as they are.
    if (forceUpdate || status != this.status) {
      this.status = status;

      switch (status) {
        case 0:
          swapContentView(loadingView);
          break;
        case 1:
          swapContentView(emptyView);
          break;
        case 2:
          swapContentView(errorView);
          break;
        case 3:
          swapContentView(contentView);
          break;
      }
    }
  }

  private void swapContentView(View targetView) {

    // Index 1 holds the current overlay, so only the content child may be declared in XML; a
    // second child would be removed by the first swap.
    View currentView = getChildAt(1);
    if (currentView != null) {
      removeView(currentView);
    }

    if (targetView == contentView) {
      contentView.setVisibility(VISIBLE);
    } else {
      // INVISIBLE keeps the content's layout in place while the overlay covers it.
      contentView.setVisibility(INVISIBLE);
      // A status whose layout was not declared shows no view over the hidden content.
      if (targetView == null) return;
      addView(targetView);
    }
  }

  public View getEmptyView() {
    return emptyView;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    contentView = getChildAt(0);

    updateStatus(status, true);
  }

  public void setLoadingBackground(int resId) {
    // findViewById searches only attached views, so it reaches the loading layout only while
    // status 0 is shown. With no match the call does nothing.
    ImageView loadingBackground = (ImageView) findViewById(R.id.reader_loading_background);
    if (loadingBackground != null) {
      loadingBackground.setImageResource(resId);
    }
  }

  public void setLoadingBackground(Drawable drawable) {
    ImageView loadingBackground = (ImageView) findViewById(R.id.reader_loading_background);
    if (loadingBackground != null) {
      loadingBackground.setImageDrawable(drawable);
    }
  }

  public void setLoadingHint(CharSequence hint) {
    TextView loadingHint = (TextView) findViewById(R.id.reader_loading_hint);
    if (loadingHint != null) {
      loadingHint.setText(hint);
    }
  }

  public void setStatus(int status) {
    updateStatus(status, false);
  }
}
