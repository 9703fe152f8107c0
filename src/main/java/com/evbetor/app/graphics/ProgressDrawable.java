/*
 * Draws a level indicator from its bounds and one paint colour: an outlined body, a small filled
 * nub on its right, and a fill bar whose width follows the progress percentage, which starts at
 * 100.
 */
package com.evbetor.app.graphics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ProgressDrawable extends Drawable {
    private float progress = 100;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF rect = new RectF();

    public void setProgress(int progress) {
        // Negative input becomes 0: for -5, max(0,-5) is 0 and min(100,-5) is -5, so the result is
        // 0.
        this.progress = Math.max(Math.max(0, progress), Math.min(100, progress));
        invalidateSelf();
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int height = bounds.height();
        // For bounds 0,0,100,40 at density 2, the body spans x 0–90 and the nub spans x 90–100 and
        // y 10–30. At progress 50 the bar runs x 2–44 and y 2–38, inset by one dp.
        rect.set(bounds.left, bounds.top, bounds.right - height / 4, bounds.bottom);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 2, 2, paint);
        rect.set(rect.right, rect.top + height / 4f, rect.right + height / 4f, rect.top + 3 * height / 4f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, 2, 2, paint);
        int w = bounds.width() - height / 4;
        // Density comes from the system resources, not from any view's context.
        float density = Resources.getSystem().getDisplayMetrics().density;
        float progressWidth = progress * (w - density) / 100;
        rect.set(bounds.left + density, bounds.top + density, bounds.left + progressWidth, bounds.bottom - density);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRoundRect(rect, 2, 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
