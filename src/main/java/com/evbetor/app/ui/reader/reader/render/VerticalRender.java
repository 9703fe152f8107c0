package com.evbetor.app.ui.reader.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * FlipAnimation.TRANSLATION_VERTICAL: both pages slide up or down together, the later page right
 * below the earlier one's bottom edge (offsetY). BookPageView turns pages on vertical drags while
 * this render is set.
 */
public class VerticalRender implements PageRender {

    @Override
    public void draw(Canvas canvas, Bitmap laterPage, Bitmap earlierPage, float offsetX, float offsetY, boolean flipping) {
        if (!flipping || earlierPage == null) {
            if (laterPage != null) {
                canvas.drawBitmap(laterPage, 0, 0, null);
            }
            return;
        }
        canvas.drawBitmap(earlierPage, 0, offsetY - earlierPage.getHeight(), null);
        if (laterPage != null) {
            canvas.drawBitmap(laterPage, 0, offsetY, null);
        }
    }

    @Override
    public int getEdgeOffset() {
        return 0;
    }
}
