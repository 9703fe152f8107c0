/*
 * Extends Glide's RequestOptions so chained options return GlideOptions instead of the base type,
 * letting callers keep calling the typed methods. Each typed method delegates to the inherited one
 * and casts its result, while the single-letter methods call the typed ones and return the same
 * object as RequestOptions. GlideRequest and GlideRequests copy any plain RequestOptions into a
 * GlideOptions through apply, so the casts there find this type.
 */
package elritix.io.component.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  public final GlideOptions sizeMultiplier(float sizeMultiplier) {
    // Like each typed override here, the cast assumes the inherited builder hands back a
    // GlideOptions, which holds when it returns the receiver or a copy made by the clone method
    // below.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * Returns the same object as dontAnimate, only typed as RequestOptions; d through l follow this
   * pattern for the option called in their body.
   */
  public RequestOptions d() {
    return dontAnimate();
  }

  public final GlideOptions dontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  public RequestOptions e() {
    return dontTransform();
  }

  public final GlideOptions dontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  public RequestOptions f() {
    return disallowHardwareConfig();
  }

  public final GlideOptions disallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  public RequestOptions g() {
    return centerCrop();
  }

  public final GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  public RequestOptions h() {
    return fitCenter();
  }

  public final GlideOptions fitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  public RequestOptions i() {
    return centerInside();
  }

  public final GlideOptions centerInside() {
    return (GlideOptions) super.centerInside();
  }

  public RequestOptions j() {
    return optionalCenterCrop();
  }

  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  public RequestOptions k() {
    return optionalFitCenter();
  }

  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  public RequestOptions l() {
    return optionalCenterInside();
  }

  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public final GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public final GlideOptions priority(Priority p) {
    return (GlideOptions) super.priority(p);
  }

  @Override
  public final <T> GlideOptions set(Option<T> key, T value) {
    return (GlideOptions) super.set(key, value);
  }

  @Override
  public final GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  public final GlideOptions apply(RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * The two a overloads and three b overloads are told apart only by parameter type: a(int) sets a
   * placeholder, a(boolean) the animation pool, b(Transformation) a transform, b(int) a timeout
   * and b(boolean) skipMemoryCache.
   */
  public RequestOptions a(int resourceId) {
    return placeholder(resourceId);
  }

  public final GlideOptions placeholder(int resourceId) {
    return (GlideOptions) super.placeholder(resourceId);
  }

  @Override
  public final GlideOptions signature(Key signature) {
    return (GlideOptions) super.signature(signature);
  }

  @Override
  public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  public RequestOptions b(Transformation<Bitmap> transformation) {
    return transform(transformation);
  }

  public final GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  public RequestOptions decode(Class<?> type) {
    return decodeType(type);
  }

  public final GlideOptions decodeType(Class<?> type) {
    return (GlideOptions) super.decode(type);
  }

  public RequestOptions a(boolean useAnimationPool) {
    return useAnimationPool(useAnimationPool);
  }

  public final GlideOptions useAnimationPool(boolean useAnimationPool) {
    return (GlideOptions) super.useAnimationPool(useAnimationPool);
  }

  public RequestOptions b(int units) {
    return timeout(units);
  }

  public final GlideOptions timeout(int units) {
    return (GlideOptions) super.timeout(units);
  }

  public RequestOptions b(boolean skipMemoryCache) {
    return skipMemoryCache(skipMemoryCache);
  }

  public final GlideOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
  }

  public RequestOptions a() {
    return cloneOptions();
  }

  /**
   * Calls super.clone directly because clone below is overridden to call this method; calling
   * clone here would recurse until the stack overflows.
   */
  public final GlideOptions cloneOptions() {
    return (GlideOptions) super.clone();
  }

  @Override
  public GlideOptions clone() {
    return cloneOptions();
  }
}
