/*
 * A Glide helper target that turns each load callback into a drawable update. Cleared and started
 * pass the placeholder, failed passes the error drawable and ready passes the loaded one, first to
 * the DrawableSetter and then to an optional listener. In every callback the parent's handler runs
 * first, then the setter, then the listener. The setter and listener can be swapped between
 * callbacks, and each callback uses whichever is set at that moment.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.lanvenex.video.kit.DrawableSetter;

import com.bumptech.glide.request.transition.Transition;

/**
 * Drawable target. with DrawableSetter
 */
public class DrawableSetterTarget<T extends View> extends GlideHelper<T, Drawable> {

    /**
     * Null until a setter is passed in or set later; while null, no drawable is applied.
     */
    private DrawableSetter drawableSetter;

    /**
     * Also told of every load callback, after the setter; null tells nobody.
     */
    private DrawableTarget<Drawable> listener;

    public DrawableSetterTarget(T view) {
        super(view);
    }

    public DrawableSetter getDrawableSetter() {
        return drawableSetter;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        applyDrawable(placeholder);
        if (listener != null) {
            listener.onLoadCleared(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        applyDrawable(errorDrawable);
        if (listener != null) {
            listener.onLoadFailed(errorDrawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        applyDrawable(placeholder);
        if (listener != null) {
            listener.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        applyDrawable(resource);
        if (listener != null) {
            listener.onResourceReady(resource, transition);
        }
    }

    /**
     * Returns whether a setter took the drawable; false means no setter is attached and the
     * drawable was dropped. A null drawable, such as a missing placeholder, is still passed on to
     * the setter unchecked.
     */
    public boolean applyDrawable(Drawable drawable) {
        if (drawableSetter != null) {
            drawableSetter.setDrawable(drawable);
            return true;
        }

        return false;
    }

    public void setDrawableSetter(DrawableSetter setter) {
        this.drawableSetter = setter;
    }

    public void setListener(DrawableTarget<Drawable> listener) {
        this.listener = listener;
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        super.removeCallback(cb);
    }

    /**
     * Does the same as the one-argument constructor but attaches the setter from the start, so
     * even the first onLoadStarted placeholder reaches it.
     */
    public DrawableSetterTarget(T view, DrawableSetter drawableSetter) {
        super(view);
        this.drawableSetter = drawableSetter;
    }
}
