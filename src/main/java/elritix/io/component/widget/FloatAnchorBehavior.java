/*
 * Moves the child vertically whenever its dependency changes, so the child's vertical centre lands
 * on the dependency's bottom edge.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FloatAnchorBehavior extends CoordinatorLayout.Behavior<View> {

    public FloatAnchorBehavior() {
        super();
    }

    public FloatAnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float x = dependency.getX();
        float y = dependency.getY();
        float tx = dependency.getTranslationX();
        float ty = dependency.getTranslationY();
        // E.g. dependency y 100, height 300, child height 40, top 50: offset 330, new top 380,
        // centre 400.
        child.offsetTopAndBottom((int) (y + dependency.getMeasuredHeight() - child.getMeasuredHeight() / 2 - child.getTop()));

        return true;
    }
}
