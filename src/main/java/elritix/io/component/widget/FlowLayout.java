/*
 * onMeasure and onLayout walk the visible children in order. Each child goes at the current x, and
 * a new row starts below the tallest child of the current row when the child would pass the right
 * padding edge. GONE children take no space, and item clicks report a child's current index among
 * all children.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import elritix.io.component.ResourceIds;

/**
 * Lays children out left to right and wraps them into a new row when the width runs out. A click
 * on a child reports that child's index to the item click listener.
 */
public class FlowLayout extends ViewGroup {
    protected int horizontalSpacing;
    protected int verticalSpacing;
    private OnItemClickListener itemClickListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.FlowLayout);
        horizontalSpacing = a.getDimensionPixelSize(ResourceIds.styleable.FlowLayout_horizontal_spacing, 0);
        verticalSpacing = a.getDimensionPixelSize(ResourceIds.styleable.FlowLayout_vertical_spacing, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width there is no right edge to wrap at, so everything is measured
        // in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int right = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A child that is first in its row never wraps, so one wider than the space gets a row
            // to itself. With width 300, no padding, spacing 10 and three children 120 wide, x
            // runs 0, 130, 260, and the third wraps since 260+120 > 300.
            if (bounded && x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            // Taken before the spacing is added, so trailing spacing never widens the layout. With
            // no visible children the size is just the padding.
            widest = Math.max(widest, x + w);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps against the width it is actually given, using the same test without the
        // bounded check.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added before a listener exists are wired later by setItemClickListener.
        if (itemClickListener != null) {
            listenTo(child);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            listenTo(getChildAt(i));
        }
    }

    private void listenTo(View child) {
        // This replaces any click listener the child had. The index is looked up at click time, so
        // it counts GONE children and follows any reordering.
        child.setOnClickListener(v -> itemClickListener.onItemClick(this, v, indexOfChild(v)));
    }

    public interface OnItemClickListener {
        void onItemClick(FlowLayout parent, View view, int position);
    }
}
