/*
 * A FrameLayout that keeps the window insets it receives while it fits system windows, and grows
 * its measured height by their top inset. The inset listener stores the kept insets and requests a
 * layout only when they change, and onMeasure then reads them. Inside a CoordinatorLayout it gets
 * HeaderFitStatusBarBehavior by default.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import elritix.io.component.view.HeaderFitStatusBarBehavior;

@CoordinatorLayout.DefaultBehavior(HeaderFitStatusBarBehavior.class)
public class FitSystemLayout extends FrameLayout {

    private WindowInsetsCompat lastInsets;

    public FitSystemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return applyWindowInsets(insets);
            }
        });
    }

    /**
     * Null-safe equality, in which two nulls count as equal.
     */
    static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    WindowInsetsCompat applyWindowInsets(WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;
        if (ViewCompat.getFitsSystemWindows(this)) {
            // If we're set to fit system windows, keep the insets
            newInsets = insets;
        }

        // Only relayout when the kept insets changed
        if (!objectsEqual(lastInsets, newInsets)) {
            lastInsets = newInsets;
            requestLayout();
        }

        // The insets are returned as received, whether or not they were kept.
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();

        int insetTop = 0;
        if (lastInsets != null) {
            // If we have insets, increase the height by the top inset
            insetTop = lastInsets.getSystemWindowInsetTop();
        }

        // E.g. content measured at 200px with a 24px top inset measures 224px.
        setMeasuredDimension(getMeasuredWidth(), height + insetTop);
    }

}
