/*
 * An image view that takes the full width offered by its parent and sets its height from the
 * drawable's aspect ratio, so the image scales without distortion. With no drawable it measures to
 * its padding alone.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ScaleImageView extends AppCompatImageView {

  public ScaleImageView(Context context) {
    this(context, null);
  }

  public ScaleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int intrinsicWidth;
    int intrinsicHeight;
    float intrinsicAspectRatio;

    Drawable drawable = getDrawable();
    if (drawable == null) {
      intrinsicWidth = 0;
      intrinsicHeight = 0;
      intrinsicAspectRatio = 0f;
    } else {
      intrinsicWidth = drawable.getIntrinsicWidth();
      intrinsicHeight = drawable.getIntrinsicHeight();
      // Sizes of 0 or below, as from drawables without an intrinsic size, become 1, so the ratio
      // never divides by zero and such a drawable measures square.
      if (intrinsicWidth <= 0) intrinsicWidth = 1;
      if (intrinsicHeight <= 0) intrinsicHeight = 1;
      intrinsicAspectRatio = (float) intrinsicWidth / intrinsicHeight;
    }

    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();

    int width;
    int height;
    if (intrinsicAspectRatio != 0f) {
      // The spec size is used whatever its mode. A width of 600, padding 10 on each side and a 400
      // x 200 drawable give a height of 580 / 2 + 20 = 310.
      int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
      width = maxWidth;
      height = (int) ((float) (maxWidth - paddingLeft - paddingRight)
          / intrinsicAspectRatio) + paddingTop + paddingBottom;
      drawable.setBounds(paddingLeft, paddingTop, maxWidth - paddingLeft - paddingRight,
          height - paddingTop - paddingBottom);
    } else {
      width = intrinsicWidth + paddingLeft + paddingRight;
      height = intrinsicHeight + paddingTop + paddingBottom;
    }

    setMeasuredDimension(width, height);
  }
}
