/*
 * Wraps a GestureDetector whose listener forwards each callback to a GestureCallback, and adds
 * tracking of its own around it. onTouchEvent keeps a copy of the down event and feeds a
 * VelocityTracker. On lift or cancel, if the gesture scrolled but the detector reported no fling,
 * it calls callback.onFling itself with the tracked velocity. The scrolled and flung flags are
 * reset on each down and set by the listener. Long press is switched off.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector for the page view, which also ends every drag: when the finger lifts after a
 * scroll without a fling (too slow for GestureDetector), onFling is still called with the actual
 * velocity, so the page can finish its turn or fall back.
 */
class GestureHelper {

    private final GestureCallback callback;
    private final GestureDetector detector;
    /**
     * Caps the velocity computed for the synthetic fling at the platform's maximum fling speed.
     */
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * A copy of the last ACTION_DOWN, owned by this class and recycled when the next down arrives.
     * It stands in for a null e1 and starts the synthetic fling.
     */
    private MotionEvent downEvent;
    private boolean scrolled;
    private boolean flung;

    GestureHelper(Context context, GestureCallback callback) {
        this.callback = callback;
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.detector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return GestureHelper.this.callback.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                GestureHelper.this.callback.onShowPress(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return GestureHelper.this.callback.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                // A null e1 is replaced by the stored down copy, so the callback always receives a
                // start event.
                return GestureHelper.this.callback.onScroll(e1 != null ? e1 : downEvent, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                GestureHelper.this.callback.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                return GestureHelper.this.callback.onFling(e1 != null ? e1 : downEvent, e2, velocityX, velocityY);
            }
        });
        // With long press off, holding the finger still never turns the touch into a long press,
        // so a scroll can still begin afterwards.
        this.detector.setIsLongpressEnabled(false);
    }

    boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrolled = false;
            flung = false;
            // The previous copy is recycled before a new one is obtained, since each obtain takes
            // an object that must be recycled.
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
            // Clears movements left from the last gesture so velocity reflects only this one.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
        // Created lazily, which also covers an event stream that starts without a down.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // The detector runs first, so its own onFling sets flung before the check below.
        boolean handled = detector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A slow drag that lifts below the detector's fling threshold ends here with the
            // tracked velocity. A cancel after a scroll ends the same way.
            if (scrolled && !flung && downEvent != null) {
                // Units of 1000 give pixels per second; each axis is capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The callback is placed before the || so it runs even when handled is already
                // true.
                handled = callback.onFling(downEvent, event, velocityTracker.getXVelocity(), velocityTracker.getYVelocity()) || handled;
            }
            // The tracker is recycled at the end of each gesture, and the next event obtains a new
            // one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return handled;
    }

    /**
     * The callbacks of GestureDetector.OnGestureListener; onFling also ends slow drags.
     */
    interface GestureCallback {
        boolean onDown(MotionEvent e);

        /**
         * Also called by onTouchEvent at the end of a slow drag, with e1 as the down copy and a
         * velocity that may be near zero.
         */
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onLongPress(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);
    }
}
