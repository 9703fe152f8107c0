/*
 * An image view that sizes itself to a 3:4 width-to-height ratio and draws only when its drawable
 * is present and visible. The height is derived from the measured width through floorDiv, an
 * integer division that rounds toward negative infinity.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class CoverImageView extends AppCompatImageView {

    private CharSequence title;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plain / truncates toward zero, so a correction is needed when the signs differ: x = -7 and y
     * = 2 give -3, and since -3 * 2 != -7, r becomes -4.
     */
    public static int floorDiv(int x, int y) {
        int r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Skipping super.onDraw leaves the view blank when no drawable is set or the drawable has
        // been made invisible.
        if (drawable != null && drawable.isVisible()) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Example: width 300 gives height 400; width 301 gives 1204 / 3 = 401.
        int h = floorDiv(w * 4, 3);
        setMeasuredDimension(w, h);
    }

    public void setTitle(CharSequence title) {
        this.title = title;

        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(15);
    }
}
