/*
 * Android ImageLoader glue: a Glide RequestManager subclass whose every builder method returns
 * GlideRequest instead of Glide's plain RequestBuilder, so call chains keep the GlideRequest type.
 * The casts hold because Glide's asBitmap, asDrawable, load and download paths build their
 * requests through as(), which here always creates a GlideRequest. The default-option setters
 * return the manager itself, so their casts to GlideRequests hold too. Options stored through
 * setRequestOptions are always held as GlideOptions.
 */
package com.drarerix.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 返回 GlideRequest / GlideOptions 的 RequestManager
 */
public class GlideRequests extends RequestManager {

    /**
     * Passes all four collaborators straight to RequestManager; the lifecycle and tree node decide
     * when this manager's requests are paused, resumed or cleared.
     */
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request starts here, so this is where the GlideRequest type enters each
        // chain; the builder shares this manager and its context.
        return new GlideRequest<>(glide, /*requestManager=*/ this, resourceClass, context);
    }

    /**
     * Synchronized like the base method; the base returns this manager, so the narrowing cast
     * never fails.
     */
    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /**
     * Glide implements this as as(Bitmap.class) plus bitmap decoding options, so the result is the
     * GlideRequest built above.
     */
    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload delegates to Glide, which starts from asDrawable() and sets the model, so
     * the builder is still the GlideRequest from as().
     */
    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Override
    @Deprecated
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Catch-all overload for model types without a dedicated load method; the result is still a
     * Drawable request.
     */
    @CheckResult
    @NonNull
    @Override
    public com.drarerix.imageloader.glide.GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Builds a File request in download-only mode and sets the model; the returned File is the
     * cached source data, not a decoded image.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }


    /**
     * Default options handed to the base class are kept as GlideOptions: a GlideOptions instance
     * is stored as is, while a plain RequestOptions is copied into a fresh GlideOptions through
     * apply().
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
