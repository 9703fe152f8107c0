package com.evbetor.app.ui.lottery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces: its first child shows until flip() turns the card over to show its
 * second child, and the next flip() turns it back.
 */
public class FlipLayout extends FrameLayout {

    private static final long HALF_TURN_MILLIS = 150;

    private boolean flipped;

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFace();
    }

    /**
     * Turns the card edge-on, swaps the faces, and turns it back flat.
     */
    public void flip() {
        flipped = !flipped;
        animate().rotationY(90f).setDuration(HALF_TURN_MILLIS).withEndAction(() -> {
            showFace();
            setRotationY(-90f);
            animate().rotationY(0f).setDuration(HALF_TURN_MILLIS).start();
        }).start();
    }

    private void showFace() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean shown = flipped ? i == 1 : i == 0;
            getChildAt(i).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
