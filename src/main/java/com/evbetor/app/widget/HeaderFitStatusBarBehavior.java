/*
 * Lets a CoordinatorLayout child grow by the status bar height when the theme draws a translucent
 * status bar. The height is looked up once at inflation, and onMeasureChild then measures the
 * child twice so that its natural height plus the status bar becomes its exact height.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import elritix.io.component.util.StatusBarUtils;

/**
 * ------------------------------------------------------------
 * 与{@link CoordinatorLayout}配合使用的Header,默认添加上状态栏高度的Padding
 * 由于{@link CoordinatorLayout}不会自动添加上状态栏的Padding,所以该类用于替代Padding
 * ------------------------------------------------------------
 */
public class HeaderFitStatusBarBehavior<V extends ViewGroup>
    extends CoordinatorLayout.Behavior<V> {

  private int statusBarHeight = 0;

  public HeaderFitStatusBarBehavior() {
    super();
  }

  @SuppressWarnings("unchecked")
  public HeaderFitStatusBarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Below KitKat, or when built with the no-argument constructor, statusBarHeight stays 0 and
    // the parent measures the child normally.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return;
    }
    TypedArray array = context
        .obtainStyledAttributes(new int[] { android.R.attr.windowTranslucentStatus });
    boolean statusShown = array.getBoolean(0, false);
    if (statusShown) {
      statusBarHeight = StatusBarUtils.getStatusBarHeight();
    }
    array.recycle();
  }

  @Override public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
      int parentHeightMeasureSpec,
      int heightUsed) {
    if (statusBarHeight != 0) {
      // The first pass finds the child's natural height, using the parent height only as an
      // UNSPECIFIED hint. The second pass fixes the height exactly: 56 px natural plus a 24 px
      // status bar gives 80 px. Returning true tells the parent the child is already measured.
      child.measure(parentWidthMeasureSpec,
          View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(parentHeightMeasureSpec),
              View.MeasureSpec.UNSPECIFIED));
      child.measure(parentWidthMeasureSpec,
          View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() + statusBarHeight,
              View.MeasureSpec.EXACTLY));
      return true;
    }
    return false;
  }
}
