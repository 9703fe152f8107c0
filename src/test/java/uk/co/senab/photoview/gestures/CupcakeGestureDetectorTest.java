/*
 * Tests CupcakeGestureDetector under Robolectric by feeding it MotionEvents directly and recording
 * each onDrag delta through a listener. It checks that a move inside the touch slop starts no
 * drag. It checks that the first move past the slop starts a drag, and that each later move
 * reports the change since the last reported point.
 */
package uk.co.senab.photoview.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CupcakeGestureDetectorTest {

    @Test
    public void movesPastTheTouchSlopBecomeDrags() {
        CupcakeGestureDetector detector = new CupcakeGestureDetector(RuntimeEnvironment.getApplication());
        List<float[]> drags = new ArrayList<>();
        detector.setOnGestureListener(new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                drags.add(new float[] {dx, dy});
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
            }
        });
        // Offsets are built from the scaled touch slop, so the threshold checks hold at whatever
        // density the test context reports.
        int slop = ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop();

        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // One pixel short of the slop: moving from (10,10) to (10,10+slop-1) must leave the
        // detector not dragging.
        detector.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + slop - 1, 0));
        assertFalse(detector.isDragging());
        // This point is slop+5 from the down point, so dragging starts. The first onDrag must
        // report dy = slop+5 rather than 6, which shows it is measured from the down point and not
        // from the move above.
        detector.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10 + slop + 5, 0));
        // Measured from the last reported point, this move gives (13-10, (slop+9)-(slop+5)) = (3,
        // 4).
        detector.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 13, 10 + slop + 9, 0));

        assertTrue(detector.isDragging());
        assertFalse(detector.isScaling());
        assertEquals(2, drags.size());
        assertEquals(slop + 5, drags.get(0)[1], 0.01f);
        assertEquals(3, drags.get(1)[0], 0.01f);
        assertEquals(4, drags.get(1)[1], 0.01f);
    }
}
