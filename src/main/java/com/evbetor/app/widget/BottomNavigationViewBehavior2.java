/*
 * Applies the same scroll-direction rule to a BottomNavigationBar, but calls the bar's own hide
 * and show, guarded by isHidden, instead of animating translation itself. A vertical nested scroll
 * resets the consumed-pixel total. Once the total's magnitude reaches the touch slop, a positive
 * latest step hides the bar and a negative one shows it, and each is acted on once per direction
 * change. When a scroll stops, both the total and the remembered direction reset, so the next
 * gesture can act again even in the same direction.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public class BottomNavigationViewBehavior2 extends CoordinatorLayout.Behavior<BottomNavigationBar> {

    // Fields & Constants
    private int scrollDistance;
    private int visibilityState;
    private int viewHeight;
    /**
     * Stays 0 with the no-argument constructor, so every scroll event passes the threshold check.
     */
    private int touchSlop;

    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    private static final int SCROLL_IDLE = 3;


    public BottomNavigationViewBehavior2() {
    }

    public BottomNavigationViewBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationBar child,
            int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, BottomNavigationBar child,
            Rect rect) {
        return super.getInsetDodgeRect(parent, child, rect);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, BottomNavigationBar child,
            View directTargetChild,
            View target, int nestedScrollAxes) {
        boolean scroll = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        if (scroll) {
            scrollDistance = 0;
        }
        // Returns true for vertical axes; short-circuit evaluation means the default is consulted
        // only for other axes.
        return scroll || super
                .onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, BottomNavigationBar child, View target,
            int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int scrollDelta;
        scrollDistance += dyConsumed;
        // Example: with touchSlop 8, steps of -5 then -4 give a total of -9, magnitude 9, so the
        // second step shows the bar.
        if (Math.abs(scrollDistance) >= touchSlop) {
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
                        // The isHidden checks keep show and hide from being called when the bar is
                        // already in that state, for example when a new gesture repeats the last
                        // direction after the reset in onStopNestedScroll.
                        if (child.isHidden()) {
                            child.show();
                        }
                        break;
                    case SCROLL_DOWN:
                        visibilityState = SCROLL_DOWN;
                        if (!child.isHidden()) {
                            child.hide();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, BottomNavigationBar child, View target) {
        super.onStopNestedScroll(parent, child, target);
        scrollDistance = 0;
        // Clearing the direction lets the next gesture act even when it matches the previous one.
        visibilityState = SCROLL_IDLE;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent, BottomNavigationBar child,
            WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(parent, child, insets);
    }
}
