/*
 * Routes Glide's URL image loading through OkHttp. On registration, the default loader from
 * GlideUrl to InputStream is replaced by an OkHttp-backed factory, while applyOptions leaves every
 * builder setting at Glide's defaults.
 */
package com.evbetor.app.graphics;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkhttpGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Built with no custom settings, so network image requests use OkHttp's builder defaults.
        OkHttpClient client = new OkHttpClient.Builder().build();
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }
}
