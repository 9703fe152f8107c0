/*
 * A bottom navigation bar whose bottom padding is set from outside: setWindowBottomInset stores a
 * pixel value and requests layout, and every onMeasure copies it into the bottom padding before
 * the normal measurement, keeping the other three paddings. When built from XML it also listens
 * for window insets. A change in the insets it keeps (null unless the view fits system windows) is
 * logged and triggers a relayout, and the insets are returned unconsumed.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.orhanobut.logger.Logger;

public class ExtraBottomNavigationView extends BottomNavigationView {
  private WindowInsetsCompat lastInsets;
  private int windowBottomInset;

  public ExtraBottomNavigationView(Context context) {
    super(context);
  }

  public ExtraBottomNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewCompat.setOnApplyWindowInsetsListener(this, (view, windowInsets) -> onInsetsChanged(windowInsets));
  }

  /**
   * Null-tolerant equality: two nulls are equal, and a null never equals a non-null value.
   */
  static boolean objectsEqual(Object first, Object second) {
    return first == second || (first != null && first.equals(second));
  }

  WindowInsetsCompat onInsetsChanged(WindowInsetsCompat insets) {
    WindowInsetsCompat newInsets = null;
    if (ViewCompat.getFitsSystemWindows(this)) {
      newInsets = insets;
    }
    if (!objectsEqual(lastInsets, newInsets)) {
      if (!isInEditMode()) {
        Logger.d("bottom view inset changed: %s", insets.getSystemWindowInsetBottom());
      }
      lastInsets = newInsets;
      requestLayout();
    }
    return insets;
  }

  @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    WindowInsets result = super.onApplyWindowInsets(insets);
    return result;
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int bottomInset = lastInsets == null ? 0 : lastInsets.getSystemWindowInsetBottom();
    // The bottom padding comes from windowBottomInset, not from the stored insets, so a value of 0
    // removes any bottom padding given in XML.
    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), windowBottomInset);
    if (!isInEditMode()) {
      Logger.d("bottom view inset:%s", bottomInset);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setWindowBottomInset(int windowBottomInset) {
    this.windowBottomInset = windowBottomInset;
    requestLayout();
    invalidate();
  }
}
