/*
 * Coordinator behavior that, when the theme asks for a translucent status bar, makes its child
 * taller than its natural height by the status bar height. The height is captured once in the
 * inflation constructor; a zero height turns the behavior off and leaves measuring to the
 * CoordinatorLayout.
 */
package elritix.io.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import elritix.io.component.util.StatusBarUtils;

public class HeaderFitStatusBarBehavior<V extends ViewGroup> extends CoordinatorLayout.Behavior<V> {

    private int statusBarHeight;

    public HeaderFitStatusBarBehavior() {
    }

    public HeaderFitStatusBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // windowTranslucentStatus is only read from API 19; below that, or with the no-argument
        // constructor, statusBarHeight stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            int[] attrsArray = new int[]{android.R.attr.windowTranslucentStatus};
            TypedArray ta = context.obtainStyledAttributes(attrsArray);
            boolean useTransparentStatusBar = ta.getBoolean(0, false);
            if (useTransparentStatusBar) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight();
            }
            ta.recycle();
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child,
                     int parentWidthMeasureSpec, int widthUsed,
                     int parentHeightMeasureSpec, int heightUsed) {
        if (statusBarHeight != 0) {
            // First pass: measuring with an UNSPECIFIED height reveals the child's natural height,
            // for example 56 px.
            final int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            final int heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.UNSPECIFIED);

            child.measure(parentWidthMeasureSpec, heightMeasureSpec);
            // Second pass fixes the height: a 24 px status bar over a 56 px natural height gives
            // exactly 80 px.
            final int headerHeight = statusBarHeight + child.getMeasuredHeight();
            final int headerHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
            child.measure(parentWidthMeasureSpec, headerHeightSpec);
            // True tells the CoordinatorLayout the child is measured; false lets it measure the
            // child itself.
            return true;
        } else {
            return false;
        }
    }
}
