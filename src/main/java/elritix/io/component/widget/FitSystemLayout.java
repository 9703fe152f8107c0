package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ac;
import android.support.v4.view.p;
import android.support.v4.view.u;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import elritix.io.component.view.HeaderFitStatusBarBehavior;

/**
 * Measures like a FrameLayout, then adds the d() value of the kept insets to its height.
 */
@CoordinatorLayout.b(a = HeaderFitStatusBarBehavior.class)
public class FitSystemLayout extends FrameLayout {

    private ac lastInsets;

    public FitSystemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        u.a(this, new p() {
            @Override
            public ac a(View v, ac insets) {
                return applyWindowInsets(insets);
            }
        });
    }

    /**
     * This is null-safe equality: two nulls are equal, and one null is not.
     */
    static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    ac applyWindowInsets(ac insets) {
        ac newInsets = null;
        if (u.r(this)) {
            // If we're set to fit system windows, keep the insets
            newInsets = insets;
        }

        // Only relayout when the kept insets changed
        if (!objectsEqual(lastInsets, newInsets)) {
            lastInsets = newInsets;
            requestLayout();
        }

        // The received insets are returned unchanged whether kept or not; only the measured height
        // reacts.
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();

        int insetTop = 0;
        if (lastInsets != null) {
            // If we have insets, increase the height by the top inset
            insetTop = lastInsets.d();
        }

        // Children are measured before the extra height is added, so they never see it.
        setMeasuredDimension(getMeasuredWidth(), height + insetTop);
    }

}
