package com.evbetor.app.ui.bookstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * A finger on the screen, for the store's, search's and sign-in's tests: a tap is a down and an up
 * at the middle of a view, sent to its window's root as the window sends touches.
 */
public final class Touch {
    private Touch() {
    }

    /** A tap, after the double-tap time since any earlier one (a second tap would make a double tap). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
    }

    /** A finger put on the middle of a view, drawn down by the given pixels in steps, and lifted. */
    public static void pullDown(View view, int pixels) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 4f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        send(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            send(root, MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y + pixels * step / 10f, 0));
        }
        send(root, MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x, y + pixels, 0));
    }

    /**
     * The end of a pull of a SwipeRefreshLayout: the layout tells its listener once its spinner
     * has moved into place, a view animation that runs only as the screen is drawn, which the host
     * here does not do; so the listener is told here, as the layout does then.
     */
    public static void spinnerInPlace(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The frames of a pager's move to its page: each frame's drawing asks the pager to scroll on
     * (computeScroll), which the host here does not draw; so the frames are played here until the
     * pager stands on its page.
     */
    public static void settle(ViewPager pager) {
        for (int frame = 0; frame < 200 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(View root, MotionEvent event) {
        root.dispatchTouchEvent(event);
        event.recycle();
    }
}
