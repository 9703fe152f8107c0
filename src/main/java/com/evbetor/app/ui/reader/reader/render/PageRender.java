package com.evbetor.app.ui.reader.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws the pages of BookPageView. At rest (flipping false, or no second page) the first page is
 * drawn alone over the whole view. While a page turns, the first page is the later one and the
 * second the earlier one, whichever way the turn goes: offsetX (offsetY for vertical turns) is
 * where the earlier page's right (bottom) edge is, from 0 (earlier page gone) to the view's width
 * (earlier page covering the view).
 */
public interface PageRender {

    void draw(Canvas canvas, Bitmap laterPage, Bitmap earlierPage, float offsetX, float offsetY, boolean flipping);

    /**
     * How far past the left (top) edge the earlier page travels before it is gone, e.g. the width
     * of a shadow it casts.
     */
    int getEdgeOffset();
}
