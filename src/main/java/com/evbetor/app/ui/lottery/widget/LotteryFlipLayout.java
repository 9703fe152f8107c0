/*
 * Lays its children out as a grid and plays a two-stage reveal on them. flipToFront flips the
 * chosen FlipLayout card at once and each other card at 300 ms steps, then schedules
 * gatherToChild. gatherToChild slides every child onto the position of the child at index 1 over
 * 500 ms, fading all but the chosen one, and tells the listener from setOnEndFlipListener, if one
 * is set, when that ends.
 */
package com.evbetor.app.ui.lottery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.widget.GridFlowLayout;

public class LotteryFlipLayout extends GridFlowLayout {
  /**
   * Optional; while null, the end of the gather goes unreported.
   */
  private OnEndFlipListener endFlipListener;

  public LotteryFlipLayout(Context context) {
    super(context);
  }

  public LotteryFlipLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The destination is always the child at index 1, whatever index is passed, so at least two
   * children are needed; the argument only picks the child that keeps its alpha.
   */
  public void gatherToChild(int gatherChildIndex) {
    // gather all children at the position of the second child
    float dstX = getChildAt(1).getX();
    float dstY = getChildAt(1).getY();

    AnimatorSet animatorSet = new AnimatorSet();
    List<Animator> animatorList = new ArrayList<>();
    for (int i = 0, size = getChildCount(); i < size; i++) {
      View child = getChildAt(i);
      // The target translation is the gap to the destination, e.g. an untranslated child at x 0
      // with the destination at x 240 ends with translationX 240.
      ObjectAnimator animatorX =
          ObjectAnimator.ofFloat(child, "translationX", dstX - child.getX());
      ObjectAnimator animatorY =
          ObjectAnimator.ofFloat(child, "translationY", dstY - child.getY());
      if (i != gatherChildIndex) {
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha(), 0f);
        animatorList.add(animatorAlpha);
      }

      animatorList.add(animatorX);
      animatorList.add(animatorY);
    }

    animatorSet.playTogether(animatorList);
    animatorSet.setDuration(500);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (endFlipListener != null) {
          endFlipListener.onEndFlip();
        }
      }
    });
    animatorSet.start();
  }

  public void flipToFront(View frontChild) {
    if (frontChild instanceof FlipLayout) {
      // Every child must be a FlipLayout, since the others are cast without a check; a front view
      // that is not one makes the call do nothing.
      int frontViewIndex = indexOfChild(frontChild);
      int count = getChildCount();
      List<FlipLayout> flipLayoutList = new ArrayList<>();
      // the front view goes first
      flipLayoutList.add((FlipLayout) frontChild);
      for (int i = 0; i < count; i++) {
        if (i != frontViewIndex) {
          flipLayoutList.add((FlipLayout) getChildAt(i));
        }
      }

      for (int i = 0; i < flipLayoutList.size(); i++) {
        FlipLayout layout = flipLayoutList.get(i);
        if (i > 0) {
          // flip the remaining views one after another
          postDelayed(() -> layout.flip(), 300 + 300 * i);
        } else {
          layout.flip();
        }
      }
      // With 4 children the last flip starts at 1200 ms and the gather at 1800 ms, 600 ms later.
      postDelayed(() -> gatherToChild(frontViewIndex), 600 + 300 * count);
    }
  }

  public void setOnEndFlipListener(OnEndFlipListener endFlipListener) {
    this.endFlipListener = endFlipListener;
  }

  public interface OnEndFlipListener {
    void onEndFlip();
  }
}
