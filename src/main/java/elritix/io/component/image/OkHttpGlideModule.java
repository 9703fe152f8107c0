/*
 * Glide module that, after the default registration, replaces the loader that fetches GlideUrl
 * models as InputStreams with an OkHttp-backed one built on the client from OkHttpClientProvider.
 */
package elritix.io.component.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public class OkHttpGlideModule extends AppGlideModule {
  @Override public void registerComponents(Context context, Glide glide, Registry registry) {
    super.registerComponents(context, glide, registry);
    registry.replace(GlideUrl.class, InputStream.class,
        new OkHttpUrlLoader.Factory(OkHttpClientProvider.getClient()));
  }
}
