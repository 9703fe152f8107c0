package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.BitmapUtils;
import elritix.io.component.util.DensityUtils;
import elritix.io.component.image.GlideApp;

public class CoverPage {
    private static CoverPage instance;
    private CoverListener listener;
    private Book book;
    private Context context;
    private Bitmap coverBitmap;
    private String copyrightText;
    private Rect srcRect = null;
    private RectF bgRect;
    private RectF coverRect;
    /**
     * Cleared on the first delivered cover so onCoverLoaded fires only once per CoverPage.
     */
    private boolean coverLoadPending = true;

    public CoverPage(Context context, Book book) {
        this.book = book;
        this.context = context;
        // The cover in use: a cover art that arrives redraws its pages until release().
        instance = this;

        coverBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.bg_reader_cover_1080_1920);

        copyrightText = String.format("本书由%s电子版制作与发行", context.getString(R.string.copyright));

        coverRect = new RectF();

        bgRect = new RectF();

        // Left null on KitKat and later, so drawBitmap uses the whole source bitmap; older
        // versions get an explicit source rectangle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            srcRect = new Rect();
        }

        // start loading the cover image ahead of drawing
        GlideApp.with(context)
                .load(book.cover)
                .apply(new RequestOptions()
                        .override(600, 800)
                        .centerCrop())
                .preload();
    }

    /**
     * Places the rectangle at the origin, maxWidth wide and maxWidth times ratio tall.
     */
    private void setRectSize(RectF coverRectF, float ratio, int maxWidth) {
        coverRectF.set(0, 0, maxWidth, maxWidth * ratio);
    }

    public void release() {
        instance = null;
        listener = null;
    }

    void drawCover(final Canvas canvas, final Paint paint) {
        final int DIVIDER_MARGIN = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72);
        final int MARGIN_TOP_COPYRIGHT = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100);
        final int TEXT_SIZE = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22);
        final int margin = DensityUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96);

        final float coverWidth = 600; //图片规格600*800

        // Sized from the fixed 600 by 800 shape before the art arrives, so the text below sits in
        // the same place whether or not the art has loaded. For example, a 1080 px canvas with a
        // 288 px margin gives a 504 by 672 rectangle.
        setRectSize(coverRect, 800.f / coverWidth, canvas.getWidth() - margin * 2);
        paint.setFilterBitmap(true);

        bgRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        if (srcRect != null) {
            srcRect.set(0, 0, coverBitmap.getScaledWidth(canvas), coverBitmap.getScaledHeight(canvas));
        }
        canvas.drawBitmap(coverBitmap, srcRect, bgRect, paint);

        if (book != null) {
            //draw cover again
            GlideApp.with(context)
                    .asBitmap()
                    .load(book.cover)
                    .apply(
                            new RequestOptions()
                                    .override(600, 800)
                                    .centerCrop()
                                    .placeholder(R.drawable.default_cover)
                    )
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            paint.setColor(Color.BLACK);

                            canvas.save();
                            canvas.translate(margin, margin);

                            float ratio = (float) resource.getScaledHeight(canvas) / resource.getScaledWidth(canvas);
                            setRectSize(coverRect, ratio, canvas.getWidth() - margin * 2);
                            if (srcRect != null) {
                                srcRect.set(0, 0, resource.getScaledWidth(canvas), resource.getScaledHeight(canvas));
                            }
                            canvas.drawBitmap(resource, srcRect, coverRect, paint);
                            canvas.restore();
                            // The listener is told only while this CoverPage has not been
                            // released.
                            if (instance != null && listener != null) {
                                if (coverLoadPending) {
                                    coverLoadPending = false;
                                    listener.onCoverLoaded();
                                }
                            }
                        }
                    });

            paint.setTextSize(TEXT_SIZE);
            paint.setColor(0xAF000000);
            float w1 = paint.measureText(book.name);

            canvas.save();

            // Centres the book name horizontally, DIVIDER_MARGIN below the cover rectangle.
            canvas.translate((canvas.getWidth() - w1) / 2, DIVIDER_MARGIN + margin + coverRect.height());
            canvas.drawText(book.name, 0, 0, paint);

            paint.setTextSize(TEXT_SIZE * 0.6f);
            float w2 = paint.measureText(copyrightText);
            paint.setColor(0x80000000);
            // Each translation builds on the previous one: shifting by (w1 - w2) / 2 centres this
            // line under the name, e.g. widths of 300 and 200 px give a shift of 50.
            canvas.translate((w1 - w2) / 2, MARGIN_TOP_COPYRIGHT);
            canvas.drawText(copyrightText, 0, 0, paint);

            String copyright = "版权所有·盗版必究";
            canvas.translate((w2 - paint.measureText(copyright)) / 2, TEXT_SIZE);
            canvas.drawText(copyright, 0, 0, paint);

            canvas.restore();
        }
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    interface CoverListener {
        void onCoverLoaded();
    }


}
