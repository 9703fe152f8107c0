/*
 * Adds spacing around bookshelf items and, in plain linear lists, draws a one-pixel light-gray
 * divider under each visible child. The first row, or the first span-count cells of a grid, gets a
 * 24dp top gap. The last adapter item gets a 48dp bottom gap, and other items get no top gap.
 * sidePadding insets each divider further from the parent's left and right padding.
 */
package com.evbetor.app.ui.bookshelf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import elritix.io.component.util.DensityUtils;

public class BookshelfItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Starts as a white fill, and onDraw switches it to light gray before drawing any divider.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sidePadding;

    public BookshelfItemDecoration(float sidePadding) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        this.sidePadding = sidePadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 24dp top gap, converted on every call.
        int titleHeight = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For staggered Grid Layout Manager
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (parent.getChildAdapterPosition(view) <= 3) {
                outRect.top = titleHeight;
            } else {
                outRect.top = (int) (titleHeight * 1.25 + view.getTranslationY());
            }
        }
        // The adapter position of the last item, the only item that receives the bottom gap.
        int childPosition = parent.getAdapter().getItemCount() - 1;
        if (layoutManager instanceof GridLayoutManager) {
            // Positions below the span count form the first grid row. With 4 spans, positions 0 to
            // 3 get the title gap and position 4 gets none.
            if (parent.getChildAdapterPosition(view) < ((GridLayoutManager) layoutManager).getSpanCount()) {
                outRect.top = titleHeight;
            } else {
                outRect.top = 0;
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = titleHeight;
            } else {
                outRect.top = 0;
            }
        }
        if (parent.getChildAdapterPosition(view) == childPosition) {
            outRect.bottom = (int) (DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48) + view.getTranslationY());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // GridLayoutManager extends LinearLayoutManager, so grids are excluded first and only true
        // linear lists get dividers.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                && parent.getLayoutManager() instanceof LinearLayoutManager) {
            int left = (int) (parent.getPaddingLeft() + sidePadding);
            int right = (int) (parent.getWidth() - parent.getPaddingRight() - sidePadding);
            paint.setColor(Color.LTGRAY);

            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Places the line just below the child's bottom margin and adds its translationY,
                // so the divider moves with animated rows.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                int bottom = top + 1;
                c.drawLine(left, top, right, bottom, paint);
            }
        }
    }
}
