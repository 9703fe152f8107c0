/*
 * Draws the later page fixed at the origin. Only while flipping with an earlier page, it then
 * draws that page shifted left so its right edge sits at offsetX, followed by a strip just right
 * of that edge that fades from translucent black to clear.
 */
package com.evbetor.app.ui.reader.reader.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

import elritix.io.component.util.DensityUtils;

/**
 * FlipAnimation.OVERLAY: the later page lies still while the earlier page slides over it, casting
 * a shadow from its right edge.
 */
public class OverlayRender implements PageRender {

    private final int shadowWidth = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16);
    private final Paint shadowPaint = new Paint();

    @Override
    public void draw(Canvas canvas, Bitmap laterPage, Bitmap earlierPage, float offsetX, float offsetY, boolean flipping) {
        if (laterPage != null) {
            canvas.drawBitmap(laterPage, 0, 0, null);
        }
        if (!flipping || earlierPage == null) {
            return;
        }
        // With a 1080-pixel page and offsetX 540, left is -540, so the earlier page's right half
        // covers the view's left half.
        float left = offsetX - earlierPage.getWidth();
        canvas.drawBitmap(earlierPage, left, 0, null);
        shadowPaint.setShader(new LinearGradient(offsetX, 0, offsetX + shadowWidth, 0,
                0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(offsetX, 0, offsetX + shadowWidth, canvas.getHeight(), shadowPaint);
    }

    @Override
    public int getEdgeOffset() {
        return shadowWidth;
    }
}
