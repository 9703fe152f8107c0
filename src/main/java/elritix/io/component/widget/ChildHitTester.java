/*
 * Finds the first child of a ViewGroup, in child order, whose drawing rect shifted by the child's
 * x and y contains a point in parent coordinates, or returns null when none does.
 */
package elritix.io.component.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ChildHitTester {

    public static View findChildAt(ViewGroup parent, int x, int y) {
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            Rect frame = new Rect();
            View child = parent.getChildAt(index);
            int tx = (int) child.getX();
            int ty = (int) child.getY();
            child.getDrawingRect(frame);
            frame.offset(tx, ty);
            if (frame.contains(x, y)) {
                return child;
            }
        }

        return null;
    }
}
