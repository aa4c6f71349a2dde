/*
 * Loads images for the engine in two ways. getImage wraps a path in a LocalDrawableTarget, which
 * decodes it only when its bitmap is asked for. fetchImage answers file URLs the same way at once.
 * Any other URL starts a Glide bitmap load at original size into an empty target, and a listener
 * relays the result to a DrawableTarget that holds the engine callback.
 */
package com.lanvenex.video.evvivo.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.utils.UrlUtils;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;

public class ImageLoaderAdapter extends HippyImageLoader {
    private final Context mContext;

    public ImageLoaderAdapter() {
        // The context is read once at construction and reused for every Glide request this adapter
        // starts.
        mContext = ApplicationConfig.getAppContext();
    }

    @Override
    public HippyDrawable getImage(final String drawablePath, Object param) {
        TVCommonLog.i("ImageLoaderAdapter", "getImage drawablePath : " + drawablePath);
        // Nothing is decoded here; LocalDrawableTarget decodes from the path again on each
        // getBitmap call.
        LocalDrawableTarget localDrawableTarget = new LocalDrawableTarget();
        localDrawableTarget.setDrawablePath(drawablePath);
        return localDrawableTarget;
    }

    @Override
    public void fetchImage(final String url, final  Callback callback, Object param) {
        TVCommonLog.i("ImageLoaderAdapter", "fetchImage url : " + url);
        // File URLs skip Glide entirely, and the callback gets its drawable before fetchImage
        // returns; with a null callback the result is dropped.
        if (UrlUtils.isFileUrl(url)) {
            if (callback != null) {
                callback.onRequestSuccess(getImage(url, null));
            }
            return ;
        }

        // The result reaches the engine through the listener below, not this target; the target
        // goes into DrawableTarget so that clear can cancel the load.
        TVEmptyTarget<Bitmap> target = new TVEmptyTarget<>();
        DrawableTarget drawableTarget = new DrawableTarget(callback, target);

        // override(Target.SIZE_ORIGINAL) makes Glide decode at the image's own size instead of a
        // size taken from the target.
        GlideServiceHelper.getGlideService().with(mContext).asBitmap().addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Glide can pass a null exception, so an empty string is logged in that case.
                String volleyErrorStr = e == null ? "" : e.getMessage();
                TVCommonLog.i("ImageLoaderAdapter", "fetchImage onErrorResponse url : " + url + ", volleyError : " + volleyErrorStr);
                drawableTarget.onLoadFailed(e);

                // Returning true tells Glide the listener has handled the failure, so the target's
                // own failure callback is not invoked.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                TVCommonLog.i("ImageLoaderAdapter", "fetchImage onResponse url : " + url);
                drawableTarget.onLoadSccess(resource);
                // Returning true likewise keeps Glide from delivering the bitmap to the target;
                // DrawableTarget is the only receiver.
                return true;
            }
        }).override(Target.SIZE_ORIGINAL).load(url).into(target);
    }
}
