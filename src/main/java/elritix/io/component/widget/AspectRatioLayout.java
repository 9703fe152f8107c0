/*
 * Sizes itself from one exact dimension and a width-to-height ratio set in code, then forces every
 * visible child into that same box. Until setAspectRatio gets two positive values it measures like
 * a plain FrameLayout.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout with aspect ratio.
 */
public class AspectRatioLayout extends FrameLayout {

    private float ratioWidth;
    private float ratioHeight;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    /**
     * Width over height; before any setAspectRatio call both are 0, so the float division yields
     * NaN.
     */
    public float getAspectRatio() {
        return ratioWidth / ratioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int finalHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Width wins when both are exact: a 16:9 ratio with width 320 gives height (int) (0.5625 ×
        // 320) = 180.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            finalHeight = (int) (ratioHeight / ratioWidth * finalWidth); //If width is exactly, calculates height
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            finalWidth = (int) (ratioWidth / ratioHeight * finalHeight); //If height is exactly, calculates width
        } else {
            // With neither dimension exact there is nothing to scale from, so the layout measures
            // as 0 × 0.
            finalWidth = finalHeight = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children get the whole box as an EXACTLY spec; measureChildWithMargins subtracts
            // padding and margins, so each child fills what is left.
            if (child.getVisibility() != GONE) {
                //make children measured in parent's aspect ratio
                measureChildWithMargins(child,
                        MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), 0,
                        MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY), 0);
            }
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }
}
