/*
 * Wraps a Glide bitmap load in an RxJava Observable that emits one bitmap decoded at 90×120 pixels
 * and then completes, or fails with an IOException naming the model.
 */
package com.evbetor.app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

import io.reactivex.Observable;

import elritix.io.component.image.GlideApp;

public class BitmapLoader {
    public static <T> Observable<Bitmap> loadBitmap(Context context, T model) {
        // The Glide request starts on subscription, and Glide requires into() to be called on the
        // main thread, so subscribe there.
        return Observable.create(emitter -> {
            SimpleTarget target = GlideApp.with(context)
                    .asBitmap()
                    .load(model)
                    .apply(new RequestOptions().override(90, 120))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            emitter.onNext(resource);
                            emitter.onComplete();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // No onComplete follows the error, so the error is the only terminal
                            // event on this path.
                            emitter.onError(new IOException("the picture could not be loaded: " + model));
                        }
                    });
        });
    }
}
