/*
 * Draws a title above a subtitle, each centered horizontally, with a fixed gap between them. Both
 * share one Paint, so onMeasure and onDraw set its text size before each measurement, and each
 * line height comes from the size set just before it.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evbetor.app.R;

public class RewardValueView extends View {
  private int textColor;
  private int titleSize;
  private int subtitleSize;
  private Paint paint;
  private int spacing;
  private CharSequence title;
  private CharSequence subtitle;

  public RewardValueView(Context context) {
    this(context, null);
  }

  public RewardValueView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RewardValueView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RewardValueView);
    title = ta.getText(3);
    subtitle = ta.getText(5);
    // Both size defaults are 16 raw pixels, not scaled units; spacing defaults to 0.
    titleSize = ta.getDimensionPixelSize(4, 16);
    subtitleSize = ta.getDimensionPixelSize(6, 16);
    textColor = ta.getColor(0, Color.BLACK);
    spacing = ta.getDimensionPixelSize(2, 0);
    ta.recycle();

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(textColor);
  }

  float getTextHeight(Paint paint) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    return fontMetrics.bottom - fontMetrics.top;
  }

  float measureTextWidth(Paint paint, CharSequence text) {
    return text == null ? 0 : paint.measureText(text, 0, text.length());
  }

  @Override protected void onDraw(Canvas canvas) {
    paint.setColor(textColor);
    paint.setTextSize(titleSize);
    float titleWidth = measureTextWidth(paint, title);
    // Centering uses the full measured width, so left and right padding do not shift the text.
    int titleX = (int) ((getMeasuredWidth() - titleWidth) / 2f);
    int titleY = (int) (getPaddingTop() + -paint.ascent());
    // Title and subtitle must be set: measuring accepts null, but drawing reads their length.
    canvas.drawText(title, 0, title.length(), titleX, titleY, paint);

    // Computed before the size switch, so it uses the title's line height; the subtitle baseline
    // then drops by the subtitle's ascent. Padding 0, spacing 4, title height 20 and ascent -12
    // give a baseline of 36.
    int subtitleY = (int) (getPaddingTop() + spacing + getTextHeight(paint));
    paint.setTextSize(subtitleSize);
    float subtitleWidth = measureTextWidth(paint, subtitle);
    int subtitleX = (int) ((getMeasuredWidth() - subtitleWidth) / 2f);
    subtitleY = (int) (subtitleY - paint.ascent());
    canvas.drawText(subtitle, 0, subtitle.length(), subtitleX, subtitleY, paint);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingLeft = getPaddingLeft();
    int paddingBottom = getPaddingBottom();

    paint.setTextSize(titleSize);
    float titleHeight = getTextHeight(paint);
    float titleWidth = measureTextWidth(paint, title);

    paint.setTextSize(subtitleSize);
    float subtitleHeight = getTextHeight(paint);
    float subtitleWidth = measureTextWidth(paint, subtitle);

    float measuredWidth = paddingLeft + paddingRight + Math.max(titleWidth, subtitleWidth);
    // Height stacks both line heights and the gap: 20 + 15 + 4 with no padding gives 39 px.
    float measuredHeight = paddingTop + paddingBottom + titleHeight + subtitleHeight + spacing;

    setMeasuredDimension(resolveSize((int) measuredWidth, widthMeasureSpec),
        resolveSize((int) measuredHeight, heightMeasureSpec));
  }
}
