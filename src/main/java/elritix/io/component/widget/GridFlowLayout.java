/*
 * A FlowLayout variant that measures its children into a fixed number of equal-width columns and
 * reports taps on a child to an item click listener. onMeasure forces every child to the column
 * width and wraps rows as a flow does, summing row heights plus vertical spacing. Placement is
 * inherited from FlowLayout. Every touch goes to a gesture detector, and a confirmed single tap is
 * hit-tested against the children by ChildHitTester.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import elritix.io.component.ResourceIds;

public class GridFlowLayout extends FlowLayout{
    private GestureDetectorCompat gestureDetector;
    private FlowLayout.OnItemClickListener itemClickListener;

    private int spanCount = 1;

    public GridFlowLayout(Context context) {
        this(context, null);
    }

    public GridFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.styleable.GridFlowLayout);
        // Defaults to 4 columns when the attribute is absent.
        spanCount = array.getInt(ResourceIds.styleable.GridFlowLayout_span_count, 4);
        array.recycle();

        // onDown returns true so the detector keeps receiving the gesture and can confirm a tap.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int x = (int) e.getX();
                int y = (int) e.getY();
                View child = ChildHitTester.findChildAt(GridFlowLayout.this, x, y);


                boolean result;
                if (child != null && itemClickListener != null) {
                    int position = indexOfChild(child);
                    itemClickListener.onItemClick(GridFlowLayout.this, child, position);
                    result = true;
                } else {
                    // A tap on no child, or with no listener set, falls back to the default, which
                    // reports it as unhandled.
                    result = super.onSingleTapConfirmed(e);
                }

                return result;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(0, widthMeasureSpec);

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        int maxChildHeight = 0;
        int childCount = this.getChildCount();

        // The column width is the inner width minus the gaps between columns, divided by
        // spanCount. E.g. width 400, no padding, spacing 10 and 4 spans give (400 - 30) / 4 = 92.
        int childWidth = (int) ((width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (spanCount - 1)) / spanCount);
        int spec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; i++) {
            final View child = this.getChildAt(i);
            measureChild(child, spec, heightMeasureSpec);
            int childw = child.getMeasuredWidth();
            int childh = child.getMeasuredHeight();

            // The tallest height in the current row if this child stays on it.
            int rowHeight = Math.max(childh, maxChildHeight);

            // A child that would overrun the right padding starts a new row. y drops by the
            // finished row's height plus vertical spacing, and x moves past this child.
            if (childLeft + childw + getPaddingRight() > width) {
                childLeft = this.getPaddingLeft() + childw;
                childTop += maxChildHeight + verticalSpacing;
                // the wrapped child starts a new row
                maxChildHeight = childh;
            } else {
                childLeft += childw + horizontalSpacing;
                maxChildHeight = rowHeight;
            }
        }


        // The height is the last row's top plus its tallest child plus bottom padding, resolved
        // against the spec.
        setMeasuredDimension(width, resolveSize(
                childTop + maxChildHeight + this.getPaddingBottom(),
                heightMeasureSpec));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether the rest of the gesture is delivered here.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setItemClickListener(FlowLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Remeasures with the new column count. It must be at least 1, since it divides the width.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        requestLayout();
    }
}
