/*
 * Glide transformation that stretches the source bitmap to the output size and paints a filled red
 * dot, 8dp across, in the top-right corner.
 */
package com.evbetor.app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import elritix.io.component.util.DensityUtils;

public class PointBadgeTransform extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output bitmap comes from Glide's pool, and the source is scaled into the full output
        // rect, so its aspect ratio is not kept.
        Bitmap dstBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Rect bounds = new Rect(0, 0, outWidth, outHeight);
        int size = DensityUtils.dpToPx(8);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        //绘制位图
        canvas.drawBitmap(toTransform, null, bounds, paint);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE65051);
        // The centre sits half a diameter in from the top and right edges, so the dot touches
        // both. With size 24px and outWidth 90, the centre is (78, 12) and the radius is 12.
        canvas.drawCircle(outWidth - size / 2, size / 2, size / 2, paint);
        return dstBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update("com.evbetor.app.graphics.PointBadgeTransform".getBytes(Charset.forName("UTF-8")));
    }
}
