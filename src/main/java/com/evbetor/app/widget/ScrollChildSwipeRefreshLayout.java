/*
 * A pull-to-refresh layout that can be told which descendant decides whether a refresh may start,
 * in place of its direct child.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.evbetor.app.R;

/**
 * 滑动冲突 ScrollView
 */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {
  private View scrollUpChild;

  public ScrollChildSwipeRefreshLayout(Context context) {
    super(context);
  }

  public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    setColorSchemeResources(R.color.colorPrimary);
  }

  @Override public boolean canChildScrollUp() {
    if (scrollUpChild != null) {
      // A direction of -1 asks whether the view can still scroll toward its top; while it can, the
      // pull scrolls it instead of refreshing. A null child brings back the default check.
      return ViewCompat.canScrollVertically(scrollUpChild, -1);
    } else {
      return super.canChildScrollUp();
    }
  }

  public void setScollUpChild(View view){
    scrollUpChild = view;
  }

}
