/*
 * Extends Glide's RequestBuilder so chained calls return GlideRequest typed by the transcode
 * class. Overridden builders cast the inherited result, while transform and override edit the
 * requestOptions field directly, first making sure it holds a GlideOptions so the typed option
 * methods can be used.
 */
package elritix.io.component.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so requests are created by GlideRequests.as rather than by outside callers.
   */
  GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * Returns the same builder as listener, typed as RequestBuilder; b does the same for
   * cloneRequest.
   */
  public RequestBuilder<TranscodeType> a(RequestListener<TranscodeType> requestListener) {
    return listener(requestListener);
  }

  public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  public GlideRequest<TranscodeType> apply(RequestOptions options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @Override
  public GlideRequest<TranscodeType> load(File model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  public GlideRequest<TranscodeType> load(Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  public GlideRequest<TranscodeType> load(String model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
    // When the mutable options are already a GlideOptions the transform is applied to them
    // directly; otherwise the current options are copied into a fresh GlideOptions with apply, so
    // options set earlier are kept, and the transform is added to that copy.
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).transform(transformation);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).transform(transformation);
    }
    return this;
  }

  public RequestBuilder<TranscodeType> b() {
    return cloneRequest();
  }

  public GlideRequest<TranscodeType> cloneRequest() {
    // Calls super.clone because clone is overridden to call this method.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    return cloneRequest();
  }

  public GlideRequest<TranscodeType> override(int width, int height) {
    if (getMutableOptions() instanceof GlideOptions) {
      requestOptions = ((GlideOptions) getMutableOptions()).override(width, height);
    } else {
      requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
    }
    return this;
  }
}
