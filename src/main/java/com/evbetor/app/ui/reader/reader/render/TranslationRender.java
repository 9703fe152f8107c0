/*
 * At rest draws only the later page; while flipping, places both pages edge to edge around offsetX
 * with no gap, so no edge offset is needed.
 */
package com.evbetor.app.ui.reader.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * FlipAnimation.TRANSLATION: both pages slide sideways together, the later page right behind the
 * earlier one's right edge.
 */
public class TranslationRender implements PageRender {

    @Override
    public void draw(Canvas canvas, Bitmap laterPage, Bitmap earlierPage, float offsetX, float offsetY, boolean flipping) {
        if (!flipping || earlierPage == null) {
            if (laterPage != null) {
                canvas.drawBitmap(laterPage, 0, 0, null);
            }
            return;
        }
        // For a 1080-pixel page at offsetX 300, the earlier page spans -780 to 300 and the later
        // one starts at 300.
        canvas.drawBitmap(earlierPage, offsetX - earlierPage.getWidth(), 0, null);
        if (laterPage != null) {
            canvas.drawBitmap(laterPage, offsetX, 0, null);
        }
    }

    @Override
    public int getEdgeOffset() {
        return 0;
    }
}
