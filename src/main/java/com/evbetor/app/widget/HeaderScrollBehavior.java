/*
 * Slides a CoordinatorLayout child up out of view while vertical nested scrolling moves content
 * forward, and slides it back when scrolling reverses. onLayoutChild records the child's height
 * and onStartNestedScroll accepts vertical scrolls. onNestedScroll turns the sign of the consumed
 * dy into a direction and animates only when that direction differs from the one kept in
 * scrollState.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class HeaderScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
  private static final int SCROLL_STATE_UP = 1;
  private static final int SCROLL_STATE_DOWN = 2;
  /**
   * Starts at 0, which matches neither direction, so the first scroll that moves content always
   * animates.
   */
  private int scrollState;
  private int headerHeight;

  /**
   * Default constructor for instantiating Behaviors.
   */
  public HeaderScrollBehavior() {
  }

  /**
   * Constructor for inflating the behavior from layout.
   */
  public HeaderScrollBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void showHeader(View dependency) {
    dependency.clearAnimation();
    dependency.animate().translationY(0).setDuration(300);
  }

  private void hideHeader(View dependency) {
    dependency.clearAnimation();
    // Moves the view up by its laid-out height over 300 ms; a 120 px header ends at translationY
    // -120.
    dependency.animate().translationY(-headerHeight).setDuration(300);
  }

  @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
      int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    int direction;
    // A positive consumed dy (content moving forward) maps to 2, which hides the header, and a
    // negative one maps to 1, which shows it. 3 marks an event with no vertical consumption and is
    // ignored.
    if (dyConsumed > 0) {
      direction = 2;
    } else if (dyConsumed < 0) {
      direction = 1;
    } else {
      direction = 3;
    }
    if (direction == 3 || direction == scrollState) {
      return;
    }

    switch (direction) {
      case SCROLL_STATE_UP:
        scrollState = SCROLL_STATE_UP;
        showHeader(child);
        break;
      case SCROLL_STATE_DOWN:
        scrollState = SCROLL_STATE_DOWN;
        hideHeader(child);
        break;
    }
  }

  @Override public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
    headerHeight = child.getMeasuredHeight();
    return super.onLayoutChild(parent, child, layoutDirection);
  }

  @Override public boolean getInsetDodgeRect(CoordinatorLayout parent, V child, Rect rect) {
    return super.getInsetDodgeRect(parent, child, rect);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
      View target, int nestedScrollAxes) {
    // The comparison is exact, so a scroll that reports both axes at once is not accepted.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  @Override public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
    return super.layoutDependsOn(parent, child, dependency);
  }

  @Override public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
    super.onDependentViewRemoved(parent, child, dependency);
  }
}
