package com.evbetor.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bilibili.boxing.a.c;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.f;
import com.bumptech.glide.request.e;

import elritix.io.component.image.GlideApp;

public class BoxingGlideImageLoader implements c {

  @Override
  public void a(ImageView imageView, String path, int width, int height) {
    f transformation = new f().c();
    try {
      GlideApp.with(imageView.getContext())
          .i()
          .b(path)
          .b(new com.bumptech.glide.request.f().a(com.evbetor.app.R.drawable.bg_boxing_default_image)
              .e()
              .a(width, height))
          .b(transformation)
          .a(imageView);
    } catch (IllegalArgumentException ignored) {
    }
  }

  @Override public void a(ImageView img, String absPath, int width, int height,
      com.bilibili.boxing.a.a callback) {
    com.bumptech.glide.h<Bitmap> rawRequest = GlideApp.with(img.getContext()).i().b(absPath);
    if (width > 0 && height > 0) {
      rawRequest.a(width, height);
    }
    rawRequest.a(new e<Bitmap>() {
      @Override public boolean a(Bitmap resource, Object model,
          com.bumptech.glide.request.a.i<Bitmap> target, DataSource dataSource,
          boolean isFirstResource) {
        if (resource == null || callback == null) {
          return false;
        }
        img.setImageBitmap(resource);
        callback.a();
        return true;
      }

      @Override public boolean a(GlideException e, Object model,
          com.bumptech.glide.request.a.i<Bitmap> target, boolean isFirstResource) {
        if (callback == null) return false;
        callback.a(e);
        return true;
      }
    }).a(img);
  }
}
