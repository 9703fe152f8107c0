/*
 * Glide transformation that renders a source bitmap through ReflectionDrawable into a pooled
 * bitmap of the requested output size.
 */
package com.evbetor.app.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import elritix.io.component.image.ReflectionDrawable;

public class CoverTransformer extends BitmapTransformation {

    private Resources resources;

    public CoverTransformer(Context context) {
        this.resources = context.getResources();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap dstBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        // Scaling the canvas lets the drawable draw in source pixel coordinates yet fill the
        // output; a 300×400 source drawn into 90×120 gives a 0.3 by 0.3 scale.
        canvas.scale((float) outWidth / width, (float) outHeight / height);
        ReflectionDrawable reflection = new ReflectionDrawable(toTransform, resources);
        reflection.draw(canvas);
        return dstBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update("com.evbetor.app.graphics.CoverTransformer".getBytes(Charset.forName("UTF-8")));
    }
}
