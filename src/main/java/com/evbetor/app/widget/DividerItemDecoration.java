/*
 * Reads the theme's list divider drawable once, reserves room for it after every item through
 * getItemOffsets, then paints it into that room in onDraw. Width and height start at the
 * drawable's intrinsic size and can be overridden with setSize. The orientation picks which of the
 * two is used.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws the theme's list divider between items, at the size given by setSize: below each item in
 * a vertical list (orientation 1), after each item in a horizontal one (0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private int width;
    private int height;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        // With no themed divider, width and height stay 0 until setSize, so items get no gap.
        if (divider != null) {
            width = divider.getIntrinsicWidth();
            height = divider.getIntrinsicHeight();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Every item gets the gap, the last one included. Any orientation other than vertical is
        // treated as horizontal.
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, width, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayout.VERTICAL) {
                // Adding the rounded translation keeps the divider with a child while it animates.
                // A child with bottom 200 and translationY 10.4 gets a divider from 210 to 210
                // plus height.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + height);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + width,
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
