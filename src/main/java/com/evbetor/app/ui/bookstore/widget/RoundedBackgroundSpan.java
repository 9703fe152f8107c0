/*
 * Draws a run of text in a monospace font inside a rounded box that is outlined or filled. getSize
 * measures the text plus the four radii values and the padding, stores the box size in the shared
 * rect and widens the line metrics. draw then reuses that rect's width to place the box at x and
 * paints the text inside it, so getSize must run before draw.
 */
package com.evbetor.app.ui.bookstore.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import elritix.io.component.util.DensityUtils;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * -1 marks a colour as unset: the fill-only constructor leaves stroke and text at -1, and the
     * stroke constructor leaves fill at -1.
     */
    private int strokeColor;

    private int fillColor;

    private int textColor;

    /**
     * getSize and draw read these four values as left, top, right and bottom spacing; each
     * defaults to 2.
     */
    private float[] radii;

    private Paint paint;

    private RectF rect;

    private float padding;

    private float cornerRadius;


    public RoundedBackgroundSpan(int fillColor) {
        this(-1, fillColor, -1);
    }

    public RoundedBackgroundSpan(int strokeColor, int textColor) {
        this(strokeColor, -1, textColor);
    }

    private RoundedBackgroundSpan(int strokeColor, int fillColor, int textColor) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.radii = new float[]{2, 2, 2, 2};
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rect = new RectF();
        this.padding = 2;
        this.cornerRadius = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2);
    }

    public void setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        this.radii = new float[]{topLeft, topRight, bottomRight, bottomLeft};
    }

    /**
     * Space around the text on each side. draw and getSize read the same four values as setRadii
     * sets: left and right widen the box, top and bottom extend the line.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.radii = new float[]{left, top, right, bottom};
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int baseline, int bottom, Paint textPaint) {
        paint.reset();
        paint.set(textPaint);

        paint.setTypeface(Typeface.MONOSPACE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(padding);

        // When this runs, rect.right still holds the width from the last getSize call, so the box
        // spans x + padding to x + width - padding.
        this.rect.set(x + padding,
            top + padding,
            x + rect.right - padding,
            bottom - padding);

        if (fillColor != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        }

        // Stroke is applied after fill, so when both colours are set only the outline is drawn.
        if (strokeColor != -1) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
        }

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, start, end,
            x + radii[0] + padding, baseline, paint);
    }

    @Override
    public int getSize(Paint textPaint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        paint.reset();
        paint.set(textPaint);

        paint.setTypeface(Typeface.MONOSPACE);
        // Text width plus left and right spacing plus padding on both sides; 40px of text with the
        // defaults gives 40 + 2 + 2 + 4 = 48.
        int width = (int) (paint.measureText(text, start, end)
                + radii[0] + radii[2]
                + padding * 2
        );


        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        rect.set(0, 0,
            width,
            fontMetricsInt.descent - fontMetricsInt.ascent);

        // Extending the metrics by the top and bottom values makes the line tall enough for the
        // box; fm may be null, and then only the width is returned.
        if (fm != null) {
            fm.ascent = (int) (fontMetricsInt.ascent - radii[1]);
            fm.descent = (int) (fontMetricsInt.descent + radii[3]);
            fm.top = (int) (fontMetricsInt.top - radii[1]);
            fm.bottom = (int) (fontMetricsInt.bottom + radii[3]);
        }

        return width;
    }
}
