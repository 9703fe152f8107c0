/*
 * Draws a rounded vertical thumb beside a RecyclerView and lets the user drag it to jump through
 * the list. setRecyclerView must be called before touches or data changes reach it, because it
 * adds a scroll listener and moves an adapter data observer onto the current adapter. Scroll
 * callbacks and data changes update the shared scrollOffset, scrollExtent and scrollRange fields,
 * and onDraw turns them into the thumb's position and height. The view starts transparent and
 * GONE. The show and hide runnables fade it in on scrolling or dragging, and fade it out a second
 * after both stop.
 */
package elritix.io.component.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import elritix.io.component.ResourceIds;
import elritix.io.component.util.DensityUtils;

public class FastScroller extends View {

    private RecyclerView.Adapter adapter;
    private DataObserver dataObserver = new DataObserver();

    private Paint thumbPaint;
    private int thumbHeight;
    private float cornerRadius;
    private int thumbWidth;
    private ScrollListener scrollListener = new ScrollListener();
    /**
     * Scroll state is kept in the RecyclerView's own vertical scroll units. onScrolled advances
     * scrollOffset by dy, and updateScrollState re-reads it from the RecyclerView.
     */
    private int scrollOffset;
    private int scrollExtent;
    private int scrollRange;
    private boolean enabled = true;
    /**
     * This is true while a touch that began on the thumb is in progress, so an idle scroll state
     * does not schedule a fade-out mid-drag.
     */
    private boolean dragging = false;
    private RectF thumbRect = new RectF();
    private RecyclerView recyclerView;

    /**
     * Cancels any running fade first, then fades alpha to 0 and sets the view GONE once that fade
     * ends.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().cancel();
            animate()
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    });
        }
    };
    /**
     * Sets the view VISIBLE as the fade-in starts, because the constructor and hideRunnable leave
     * it GONE.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            animate().cancel();
            animate()
                    .alpha(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(VISIBLE);
                        }
                    });
        }
    };
    float lastTouchY = 0f;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Reads the bar colour and width from the FastScroller styleable, defaulting to dark grey
        // and 8dp. The array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.FastScroller);
        int thumbColor = a.getColor(ResourceIds.styleable.FastScroller_fastScrollBarColor, Color.DKGRAY);
        // 8dp
        thumbWidth = (int) a.getDimension(ResourceIds.styleable.FastScroller_fastScrollBarWidth, density * 8);
        a.recycle();
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);

        // The corner radius is 2dp and the fixed thumb height is 36dp, both in pixels.
        cornerRadius = density * 2;
        thumbHeight = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36);

        // Starts hidden. Scrolling or a touch on the thumb shows it.
        setAlpha(0);
        setVisibility(GONE);
    }

    /**
     * With scrollable content, the top moves over the free track (height minus thumbHeight) in
     * proportion to offset / (range - extent). E.g. height 1000, thumb 100, offset 500, range 3000
     * and extent 1000 give 900 * 0.25 = 225. Otherwise offset / range is mapped onto the full
     * height.
     */
    private float computeThumbTop(boolean hasScrollableContent) {
        float thumbTop;
        if (enabled && hasScrollableContent) {
            thumbTop = (int) ((float) (getMeasuredHeight() - thumbHeight) * ((float) scrollOffset / (float) (scrollRange - scrollExtent)));
        } else {
            thumbTop = (int) ((float) getMeasuredHeight() * ((float) scrollOffset / (float) scrollRange));
        }
        return thumbTop;
    }

    /**
     * Maps a track fraction to an adapter position by multiplying it by the item count, so 0.5
     * with 200 items gives 100.
     */
    private int computeItemPosition(float y) {
        int position = (int) (recyclerView.getAdapter().getItemCount() * y);
        return position;
    }

    /**
     * Moves the data observer from the previous adapter to the current one
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }

        RecyclerView.Adapter newAdapter = recyclerView.getAdapter();
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(dataObserver);
        }
        adapter = newAdapter;
    }

    /**
     * With scrollable content the thumb keeps its fixed 36dp height. Otherwise it is sized like a
     * plain scrollbar, height * extent / range, e.g. 1000 * 1000 / 3000 = 333.
     */
    private float computeThumbHeight(boolean hasScrollableContent) {
        float thumbHeight;

        if (enabled && hasScrollableContent) {
            thumbHeight = this.thumbHeight;
        } else {
            thumbHeight = (int) ((float) getMeasuredHeight() * ((float) scrollExtent / (float) scrollRange));
        }

        return thumbHeight;
    }

    /**
     * Re-reads offset and range from the RecyclerView, and requests a redraw only when the range
     * changed.
     */
    private void updateScrollState() {
        int range = recyclerView.computeVerticalScrollRange();
        scrollOffset = recyclerView.computeVerticalScrollOffset();

        if (range != scrollRange) {
            scrollRange = range;
            postInvalidate();
        }
    }

    /**
     * Fast-scroll mode applies only when the content is more than twice the view's height. E.g. a
     * 1000px view needs a range above 2000.
     */
    private boolean hasScrollableContent() {
        return getMeasuredHeight() * 2 < scrollRange;
    }

    /**
     * Attaches this fast scroller to a recycler view
     *
     * @param rv recyclerview for which this fast scroller should be used for
     */
    public void setRecyclerView(RecyclerView rv) {
        // Removes the listener from any previous RecyclerView so it stops driving this view. rv
        // must not be null.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is read only here, so an adapter set on the RecyclerView later is not
        // observed until this is called again.
        updateAdapter();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean hasScrollableContent = hasScrollableContent();
        int thumbTop = (int) computeThumbTop(hasScrollableContent);
        int thumbBottom = (int) (thumbTop + computeThumbHeight(hasScrollableContent));
        // The thumb spans the middle third of the width, from thumbWidth to 2 * thumbWidth,
        // matching the three-thumb-width cap in onMeasure.
        thumbRect.set(thumbWidth, thumbTop, 2 * thumbWidth, thumbBottom);
        canvas.drawRoundRect(thumbRect, cornerRadius, cornerRadius, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (recyclerView != null) {
            // Refreshes the range on each layout. Offset and extent still come from the scroll
            // callbacks.
            scrollRange = recyclerView.computeVerticalScrollRange();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (thumbWidth * 3), MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        boolean hasScrollableContent = hasScrollableContent();
        // Outside fast-scroll mode, or when disabled, this returns false and consumes nothing.
        if (enabled && hasScrollableContent) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The hit box spans the full width but only the thumb's vertical extent as
                    // onDraw last placed it.
                    RectF box = new RectF(0, thumbRect.top, getMeasuredWidth(), thumbRect.bottom);
                    if (box.contains(event.getX(), event.getY())) {
                        animate().cancel();
                        removeCallbacks(hideRunnable);
                        post(showRunnable);
                        lastTouchY = event.getY();
                        dragging = true;
                        // Keeps the parent from intercepting the rest of a drag that started on
                        // the thumb.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // A down outside the thumb returns false, so the rest of that gesture is
                        // not delivered here.
                        break;
                    }
                    result = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentTouchY = event.getY();
                    float relativeTouchY = currentTouchY;
                    // The touch y is divided by the free track height. E.g. y 450 on a 1000px view
                    // with a 100px thumb gives 0.5.
                    float percentage = relativeTouchY / (float) (getMeasuredHeight() - computeThumbHeight(true));

                    recyclerView.scrollToPosition(computeItemPosition(percentage));
                    // Re-reads offset and range after the jump, so the next draw places the thumb
                    // from the new position.
                    updateScrollState();
                    lastTouchY = currentTouchY;
                    postInvalidate();
                    result = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    removeCallbacks(showRunnable);
                    // The thumb fades out one second after the finger lifts or the gesture is
                    // cancelled.
                    postDelayed(hideRunnable, 1000);
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    result = true;
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }

    public void setFastScrollBarColor(int color) {
        thumbPaint.setColor(color);
        postInvalidate();
    }

    /**
     * When disabled, the bar is still drawn, but as a proportional scrollbar, and touches are not
     * handled.
     */
    public void setFastScrollEnabled(boolean enabled) {
        this.enabled = enabled;
        postInvalidate();
    }

    /**
     * Any adapter change re-reads the scroll state, since inserts and removals change the range.
     */
    private class DataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateScrollState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateScrollState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateScrollState();
        }

    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);
            // Going idle schedules the fade-out unless a thumb drag is running. Any other state
            // cancels the fade-out, shows the bar and refreshes the state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !dragging) {
                removeCallbacks(showRunnable);
                postDelayed(hideRunnable, 1000);
            } else {
                removeCallbacks(hideRunnable);
                post(showRunnable);
                updateScrollState();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is accumulated from dy here, and updateScrollState resets it from the
            // RecyclerView.
            scrollOffset += dy;
            scrollExtent = recyclerView.computeVerticalScrollExtent();
            postInvalidate();
        }
    }
}
