/*
 * Loads images for a media picker through Glide, always as bitmaps. Thumbnails get a placeholder,
 * a cross-fade and the requested size. Raw images load at the requested size when one is given,
 * and report success or failure to a callback; when a callback is present, the listener sets the
 * bitmap itself.
 */
package com.evbetor.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evbetor.app.R;

import elritix.io.component.image.GlideApp;

public class BoxingGlideImageLoader implements IBoxingMediaLoader {

  @Override
  public void displayThumbnail(ImageView imageView, String path, int width, int height) {
    BitmapTransitionOptions transition = new BitmapTransitionOptions().crossFade();
    try {
      // Glide throws IllegalArgumentException when asked to load for a destroyed activity; such a
      // thumbnail is silently skipped.
      GlideApp.with(imageView.getContext())
          .asBitmap()
          .load(path)
          .apply(new RequestOptions().placeholder(R.drawable.bg_boxing_default_image)
              .dontTransform()
              .override(width, height))
          .transition(transition)
          .into(imageView);
    } catch (IllegalArgumentException ignored) {
    }
  }

  @Override public void displayRaw(ImageView img, String absPath, int width, int height,
      IBoxingCallback callback) {
    RequestBuilder<Bitmap> rawRequest = GlideApp.with(img.getContext()).asBitmap().load(absPath);
    // Zero or negative dimensions leave Glide to size the image from the target view.
    if (width > 0 && height > 0) {
      rawRequest.apply(RequestOptions.overrideOf(width, height));
    }
    rawRequest.listener(new RequestListener<Bitmap>() {
      @Override public boolean onResourceReady(Bitmap resource, Object model,
          Target<Bitmap> target, DataSource dataSource,
          boolean isFirstResource) {
        // With no callback, or no bitmap, returning false lets Glide set the image as usual.
        if (resource == null || callback == null) {
          return false;
        }
        img.setImageBitmap(resource);
        callback.onSuccess();
        // True tells Glide the result is handled, so it does not set the bitmap a second time.
        return true;
      }

      @Override public boolean onLoadFailed(GlideException e, Object model,
          Target<Bitmap> target, boolean isFirstResource) {
        // Without a callback the failure goes back to Glide's default handling.
        if (callback == null) return false;
        callback.onFail(e);
        return true;
      }
    }).into(img);
  }
}
