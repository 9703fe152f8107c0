/*
 * Behavior for a view placed under the views it depends on: it measures the child to fill the
 * height those views leave, and moves it so its top follows the bottom of whichever dependency
 * last changed. The measuring relies on the dependencies already having a measured height.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BelowAnchorBehavior extends CoordinatorLayout.Behavior<View> {

    public BelowAnchorBehavior() {
    }

    public BelowAnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                     int parentWidthMeasureSpec, int widthUsed,
                     int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        //child max height which fill the remain space
        List<View> dependencys = parent.getDependencies(child);
        int offset = 0;
        for (int i = 0; i < dependencys.size(); i++) {
            View view = dependencys.get(i);
            offset += view.getMeasuredHeight();
        }
        // If no dependency has height yet, returning false leaves the CoordinatorLayout to measure
        // the child normally.
        if (offset > 0) {
            // A 1920 px parent with one 400 px dependency leaves 1520 px for the child.
            final int availableHeight =
                    View.MeasureSpec.getSize(parentHeightMeasureSpec) - offset;

            // MATCH_PARENT takes exactly the remaining height; any other height may use up to it.
            int heightSpec = childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                    ? View.MeasureSpec.EXACTLY
                    : View.MeasureSpec.AT_MOST;

            int measureHeightSpec =
                    View.MeasureSpec.makeMeasureSpec(availableHeight, heightSpec);

            parent.onMeasureChild(child, parentWidthMeasureSpec,
                    widthUsed, measureHeightSpec, heightUsed);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Shifts the child by the gap between its top and the dependency's visual bottom: bottom
        // 400 with translationY -100 and child top 400 moves the child up 100 px.
        child.offsetTopAndBottom((int) (dependency.getBottom() + dependency.getTranslationY()) - child.getTop());
        return true;
    }
}
