/*
 * Hands Glide's set-up hooks to one GlideConfig instance created with the module, so options,
 * components and the manifest-parsing choice all come from that class; the Context given to the
 * constructor is not used.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.drarerix.imageloader.glide.GlideConfig;
import com.drarerix.imageloader.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The module Glide looks up by this name at start: it applies the app's GlideConfig and makes
 * every request manager a GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideConfig appGlideModule = new GlideConfig();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no library module is left out.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A constructor reference: Glide's factory arguments go straight to the GlideRequests
        // constructor.
        return GlideRequests::new;
    }
}
