/*
 * Extends Glide's RequestManager so it creates GlideRequest builders and keeps its default options
 * as a GlideOptions. The as method is the factory behind the typed bitmap, drawable and load
 * methods, whose casts rely on the inherited code building requests through it.
 */
package elritix.io.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void setRequestOptions(RequestOptions requestOptions) {
    // Plain RequestOptions are copied into a new GlideOptions with apply, so defaults stored
    // through this method have the subclass type.
    if (requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideOptions().apply(requestOptions));
    }
  }

  @Override
  public RequestBuilder<Bitmap> asBitmap() {
    return bitmapRequest();
  }

  public GlideRequest<Bitmap> bitmapRequest() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public RequestBuilder<Drawable> asDrawable() {
    return drawableRequest();
  }

  public GlideRequest<Drawable> drawableRequest() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<Drawable> load(Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @Override
  public GlideRequest<Drawable> load(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    // Each new request shares this manager's glide and context fields.
    return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
  }
}
