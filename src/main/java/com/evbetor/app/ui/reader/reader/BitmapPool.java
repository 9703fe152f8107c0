package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Page bitmaps of the page view's size. BookPageView holds three (the page before, the current
 * page, the page after) and trades one in for a fresh one on every turn, so released bitmaps are
 * kept for the next obtain instead of being allocated again.
 */
final class BitmapPool {

    private static final int MAX_FREE = 3;
    private static final ArrayDeque<Bitmap> free = new ArrayDeque<>();
    private static int width;
    private static int height;

    private BitmapPool() {
    }

    /**
     * Sets the size of the bitmaps handed out; kept bitmaps of another size are dropped.
     */
    static synchronized void init(int w, int h) {
        resize(w, h);
    }

    static synchronized void resize(int w, int h) {
        if (w == width && h == height) {
            return;
        }
        width = w;
        height = h;
        clear();
    }

    static synchronized Bitmap obtain() {
        Bitmap bitmap = free.poll();
        if (bitmap != null) {
            return bitmap;
        }
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    static synchronized void release(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmap.getWidth() == Math.max(width, 1) && bitmap.getHeight() == Math.max(height, 1)
                && free.size() < MAX_FREE) {
            free.push(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    static synchronized void clear() {
        for (Bitmap bitmap : free) {
            bitmap.recycle();
        }
        free.clear();
    }
}
