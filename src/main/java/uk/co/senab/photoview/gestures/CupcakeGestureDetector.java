/*
 * Turns single-pointer touch events into drag and fling callbacks on an OnGestureListener. A down
 * event starts a VelocityTracker and records the start point, moves report deltas once the pointer
 * leaves the touch slop, and an up after dragging reports a fling when fast enough; up and cancel
 * recycle the tracker. A listener must be set first, since callbacks are made without a null
 * check.
 */
package uk.co.senab.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.log.LogManager;

public class CupcakeGestureDetector implements GestureDetector {

    protected OnGestureListener listener;
    private boolean dragging;

    float lastX;
    float lastY;
    final float minimumVelocity;
    final float touchSlop;

    private VelocityTracker velocityTracker;

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Reads the first pointer's coordinates; subclasses in this package can override these to
     * follow another pointer.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    // This detector never scales.
    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cases 0 to 3 are MotionEvent's down, up, move and cancel actions; other actions, such as
        // secondary-pointer events whose value carries a pointer index, match none and are
        // ignored.
        switch (event.getAction()) {
            case 0:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                } else {
                    LogManager.getLogger().i("CupcakeGestureDetector", "Velocity tracker is null");
                }
                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;
            case 1:
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);
                    velocityTracker.addMovement(event);
                    // Units of 1000 give velocities in pixels per second. For example, velocityX
                    // -800 and velocityY 100 against a minimum of 50 pass because 800 >= 50, and
                    // onFling gets 800 and -100.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minimumVelocity) {
                        listener.onFling(lastX, lastY, -velocityX, -velocityY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
                }
                break;
            case 2:
                float x = getActiveX(event);
                float y = getActiveY(event);
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    // Start dragging once the pointer has moved past the touch slop.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                // Until the slop is passed lastX and lastY stay at the down point, so the first
                // onDrag delta includes the whole slop distance: with a slop of 8, a move of 6 and
                // 6 is about 8.49 away and is reported as onDrag(6, 6).
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        break;
                    }
                }
                break;
            case 3:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
                }
                break;
        }
        // Every event is reported as consumed.
        return true;
    }
}
