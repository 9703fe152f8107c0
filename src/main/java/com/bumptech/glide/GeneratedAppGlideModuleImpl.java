/*
 * Glide's generated entry point wraps one OkHttpGlideModule and forwards option setup and the
 * manifest-parsing answer to it. It excludes no module classes and supplies the factory that
 * builds request managers.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;

import java.util.Collections;
import java.util.Set;

import elritix.io.component.image.OkHttpGlideModule;

/**
 * What Glide's annotation processor writes beside GlideApp: Glide finds the app's module through
 * this class and builds GlideRequests through its factory.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final OkHttpGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new OkHttpGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // The OkHttp library module registers first, so the app module's registrations run after the
    // library's.
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
