package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * like {@link com.bumptech.glide.request.target.Target}, customized for loading drawable resource
 *
 * @param <R> transcode type, Bitmap or Drawable
 */
public interface DrawableTarget<R> {
    /**
     * Automatically called when load is started.
     *
     * @param placeholderDrawable Current placeholder drawable.
     */
    void onLoadStarted(Drawable placeholderDrawable);

    /**
     * Automatically called when the load fails.
     *
     * @param errorDrawable Current error drawable.
     */
    void onLoadFailed(Drawable errorDrawable);

    /**
     * Automatically called when load is cleared.
     *
     * @param placeholder Current placeholder drawable.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * Automatically called when load succeed
     *
     * @param resource   The loaded resource.
     * @param transition The transition for the resource.
     */
    void onResourceReady(R resource, Transition<? super R> transition);
}
