/*
 * Slides an ExtraBottomNavigationView out of view when the content in a CoordinatorLayout scrolls
 * down, and slides it back when the content scrolls up. Each vertical nested scroll resets a
 * running total of consumed pixels. Once the total's magnitude reaches the touch slop, the sign of
 * the latest step picks the direction, and an animation runs only when that direction differs from
 * the last one acted on. The slide distance is the child's height recorded at each layout, and the
 * bottom system window inset is passed on to the child.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<ExtraBottomNavigationView> {

    // Fields & Constants
    private int scrollDistance;
    /**
     * Last direction acted on, SCROLL_UP or SCROLL_DOWN. It starts at 0, so the first qualifying
     * scroll always animates. It persists across gestures, so scrolling again in the same
     * direction does not restart the animation.
     */
    private int visibilityState;
    private int viewHeight;
    /**
     * Stays 0 when the no-argument constructor is used, and then every scroll event passes the
     * threshold check.
     */
    private int touchSlop;

    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    private static final int SCROLL_IDLE = 3;


    public BottomNavigationViewBehavior() {
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ExtraBottomNavigationView child,
            int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, ExtraBottomNavigationView child,
            Rect rect) {
        return super.getInsetDodgeRect(parent, child, rect);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, ExtraBottomNavigationView child,
            View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts only a purely vertical axes value; the equality test rejects horizontal and
        // vertical axes combined.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            scrollDistance = 0;
            return true;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, ExtraBottomNavigationView child, View target,
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int scrollDelta;
        // Example: with touchSlop 8 and consumed steps of 3, 3 and 3, the total reaches 9 on the
        // third step, and because that step is positive the bar hides.
        scrollDistance += dyConsumed;
        if (Math.abs(scrollDistance) >= touchSlop) {
            // Direction comes from this step's sign, not the total's, so a reversal after the slop
            // has been crossed acts at once.
            if (dyConsumed > 0) {
                scrollDelta = SCROLL_DOWN;
            } else if (dyConsumed < 0) {
                scrollDelta = SCROLL_UP;
            } else {
                scrollDelta = SCROLL_IDLE;
            }
            if (scrollDelta != SCROLL_IDLE && scrollDelta != visibilityState) {
                switch (scrollDelta) {
                    case SCROLL_UP:
                        visibilityState = SCROLL_UP;
                        show(child);
                        break;
                    case SCROLL_DOWN:
                        visibilityState = SCROLL_DOWN;
                        hide(child);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, ExtraBottomNavigationView child, View target) {
        super.onStopNestedScroll(parent, child, target);
        scrollDistance = 0;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent,
            ExtraBottomNavigationView child, WindowInsetsCompat insets) {
        child.setWindowBottomInset(insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(parent, child, insets);
    }

    /**
     * Slides the view down by its last laid-out height, moving it fully below its resting
     * position; show animates back to zero with the same 350 ms duration and interpolator.
     */
    private void hide(View view) {
        view.clearAnimation();
        view.animate().translationY(viewHeight).setDuration(350).setInterpolator(
                new FastOutSlowInInterpolator()).start();
    }

    private void show(View view) {
        view.clearAnimation();
        view.animate().translationY(0).setDuration(350).setInterpolator(
                new FastOutSlowInInterpolator()).start();
    }
}
