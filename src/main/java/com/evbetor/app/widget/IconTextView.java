/*
 * Draws one line of text with an optional icon on its left and an optional arrow near the right
 * edge. onMeasure derives a square icon size from the font height and stores it in iconBounds. It
 * also stores the whole content size in textBounds, and onDraw uses both to place the icon, then
 * the text after it, then the arrow. The setters change the icon, its tint or the text and request
 * a redraw.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.evbetor.app.R;

public class IconTextView extends View {
    private static final int ICON_PADDING_DP = 4;
    private final int textColor;
    private Paint textPaint;
    private int textSize;
    private int textPadding;
    private int gravity;
    private CharSequence text;
    private Drawable iconDrawable;
    /**
     * Set from the icon bounds during each draw that has an icon and added to the text's x
     * position; it stays 0 while there is no icon.
     */
    private int iconWidth = 0;
    private Rect iconBounds;
    private Rect textBounds;
    private int iconFilterColor = Color.WHITE;
    private boolean showArrow;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, so these numbers must follow the attribute order of the
        // styleable. Text size defaults to the sp_14 dimension and textPadding to 8 dp.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

        iconDrawable = ta.getDrawable(5);
        text = ta.getText(3);
        textColor = ta.getColor(1, Color.BLACK);
        textSize = ta.getDimensionPixelSize(0,
                getContext().getResources()
                        .getDimensionPixelSize(R.dimen.sp_14));
        gravity = ta.getInteger(2, Gravity.START);
        textPadding = ta.getDimensionPixelOffset(4, dpToPx(8));
        showArrow = ta.getBoolean(6, false);
        ta.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        iconBounds = new Rect();
        textBounds = new Rect();
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources()
                        .getDisplayMetrics()));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (gravity == Gravity.CENTER) {
            // Centers the measured content width in the view: a 300 px view with 200 px of content
            // shifts everything 50 px right.
            canvas.translate((getMeasuredWidth() - textBounds.width()) / 2, 0);
        }
        canvas.save();
        if (iconDrawable != null) {
            iconDrawable.setBounds(iconBounds);
            int drawHeight = iconBounds.height();
            // Centers the icon inside the padded height: a 40 px view with no padding and a 35 px
            // icon leaves 2 px above it.
            int vSpace = (getMeasuredHeight()
                    - getPaddingTop()
                    - getPaddingBottom() - drawHeight) / 2;
            canvas.translate(getPaddingLeft(), vSpace + getPaddingTop());
            iconDrawable.draw(canvas);
            iconWidth = iconBounds.right - iconBounds.left;
            canvas.restore();
        }

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int textHeight = fontMetrics.bottom - fontMetrics.top;

        CharSequence text = this.text;
        int length = text.length();
        final float x = getPaddingLeft() + textPadding + iconWidth;
        // Centers the font's top-to-bottom box on the view's middle, then lifts the baseline by
        // the descent. A height of 40, text height of 20 and descent of 4 put the baseline at 26.
        final float y =
                getMeasuredHeight() / 2 + textHeight / 2 - Math.abs(fontMetrics.descent);
        canvas.drawText(text, 0, length, x, y, textPaint);

        if (showArrow) {
            textPaint.setStrokeWidth(2);
            // Two 2 px strokes in the text color form a chevron whose tip sits 20 dp from the
            // right edge at mid-height. In a 40 px view the arms reach 5 px left, to y 15 and y
            // 25.
            canvas.drawLine(getMeasuredWidth() - dpToPx(20), getMeasuredHeight() / 2,
                    getMeasuredWidth() - dpToPx(20) - getMeasuredHeight() / 8,
                    getMeasuredHeight() * 3 / 8, textPaint);
            canvas.drawLine(getMeasuredWidth() - dpToPx(20), getMeasuredHeight() / 2,
                    getMeasuredWidth() - dpToPx(20) - getMeasuredHeight() / 8,
                    getMeasuredHeight() * 5 / 8, textPaint);
        }
        canvas.restore();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int paddingV = getPaddingBottom();
        final int paddingH = getPaddingTop();
        final int paddingL = getPaddingLeft();
        final int paddingR = getPaddingRight();

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int textHeight = Math.abs(fontMetrics.bottom - fontMetrics.top);
        // The icon is a square one font height tall plus 4 dp on each side, minus the bottom
        // padding. A font height of 19 at density 2 with no padding gives 35 px. Text must be set,
        // because here and in onDraw its length is read without a null check.
        int iconSize = textHeight + dpToPx(ICON_PADDING_DP) * 2 - paddingV;
        iconBounds.set(0, 0, iconSize, iconSize);

        // The width adds iconSize whether or not an icon is set.
        int measuredWidth =
                (int) (paddingL + iconSize + paddingR + textPaint.measureText(text, 0, text.length())) +
                        textPadding;
        int measuredHeight = paddingV + paddingH + iconSize;
        textBounds.set(0, 0, measuredWidth, measuredHeight);
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    public void setIcon(int id) {
        if (id != 0) {
            iconDrawable = AppCompatResources.getDrawable(getContext(), id);
            if (iconFilterColor != Color.WHITE) {
                // A LightingColorFilter with multiplier 0 replaces each pixel's color with the
                // filter color and keeps its alpha, which gives a flat tint. White, the default,
                // means setIcon applies no tint.
                iconDrawable.setColorFilter(new LightingColorFilter(0, iconFilterColor));
            }
            requestLayout();
            invalidate();
        }
    }

    public void setIconFilterColor(int iconFilterColor) {
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(new LightingColorFilter(0, iconFilterColor));
        }
        // The color is kept so that a later setIcon tints its new drawable as well.
        this.iconFilterColor = iconFilterColor;
    }

    public void setText(CharSequence text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }
}
