/*
 * A LinearLayout that makes its Checkable children act as a single-choice group. After inflation
 * each child gets an id and this layout as its click listener. A click on a Checkable child goes
 * through setChecked, which checks it, unchecks the previous child and records checkedId, and then
 * the listener is notified. scrollToChecked moves a HorizontalScrollView to the checked child from
 * a posted runnable.
 */
package elritix.io.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RadioGroupLayout extends LinearLayout implements View.OnClickListener {
    /**
     * -1 means nothing is checked.
     */
    private int checkedId = -1;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupLayout group, int checkedId);
    }

    public RadioGroupLayout(Context context) {
        super(context);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Scrolls so the checked child's left edge is at the scroll view's left. Does nothing when no
     * child with checkedId is found.
     */
    public void scrollToChecked(final HorizontalScrollView scrollView) {
        RadioGroupLayout.this.post(new Runnable() {
            @Override
            public void run() {
                View checkedTab = findViewById(checkedId);
                if (checkedTab != null) {
                    int[] location = new int[2];
                    checkedTab.getLocationInWindow(location);
                    int left = checkedTab.getLeft();
                    scrollView.setScrollX(left);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view instanceof Checkable) {
            setChecked(view.getId());
            // The listener runs on every click of a Checkable child, even one already checked, for
            // which setChecked returned early.
            if (listener != null)
                listener.onCheckedChanged(this, checkedId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children without an id get one so setChecked can find them. Before API 17 the
            // child's hash code is used instead.
            if (child.getId() == View.NO_ID) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    child.setId(View.generateViewId());
                } else {
                    child.setId(child.hashCode());
                }
            }
            // Only children present at inflation are wired here.
            child.setOnClickListener(this);
        }
    }

    public void setChecked(int id) {
        // Re-checking the current id does nothing. An id that is not a Checkable child is ignored
        // and leaves the state unchanged.
        if (id == checkedId) return;
        View view = findViewById(id);
        if (view != null && view instanceof Checkable) {
            ((Checkable) view).setChecked(true);
            // A checked child removed from the group leaves nothing to uncheck.
            if (!(findViewById(checkedId) instanceof Checkable)) checkedId = -1;
            if (checkedId != -1)
                ((Checkable) findViewById(checkedId)).setChecked(false);
            checkedId = id;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
