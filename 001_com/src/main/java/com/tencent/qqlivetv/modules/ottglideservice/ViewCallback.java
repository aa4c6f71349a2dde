/*
 * Glide target whose request bookkeeping and fallback drawable go through a DrawableTagSetter
 * instead of the view's own tags. The main, background and tag-id requests are each stored on the
 * setter under their own tag id. When the setter is a DrawableRectTagSetter, the requested size
 * comes from its rect rather than the view.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.lanvenex.video.kit.DrawableRectTagSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.kit.Scalable;

public class ViewCallback<T extends View> extends DrawableSetterTarget<T> {

    private final DrawableTagSetter tagSetter;

    /**
     * A null tag setter fails fast here, since every request lookup and fallback drawable goes
     * through it.
     */
    public ViewCallback(T view, final DrawableTagSetter tagSetter) {
        super(view);
        if (tagSetter == null) {
            throw new NullPointerException();
        }
        this.tagSetter = tagSetter;
        if (tagSetter instanceof DrawableRectTagSetter) {
            final DrawableRectTagSetter rectTagSetter = (DrawableRectTagSetter) tagSetter;
            // size comes from the setter's rect; an empty side stays unresolved
            setSizeResolver(new ViewSizeResolver<T>() {
                @Override
                public int getViewWidth(T view) {
                    // The rect is read on each size query, so a later rect change affects later
                    // requests.
                    int width = rectTagSetter.getRect().width();
                    return width == 0 ? Integer.MIN_VALUE : width;
                }

                @Override
                public int getViewHeight(T view) {
                    int height = rectTagSetter.getRect().height();
                    return height == 0 ? Integer.MIN_VALUE : height;
                }

            });

        }
    }

    /**
     * Reads the request stored under GlideHelper.requestTag; the cast throws ClassCastException if
     * something else is stored there.
     */
    public static Request getTaggedRequest(final DrawableTagSetter tagSetter) {
        return (Request)tagSetter.getTag(GlideHelper.requestTag);
    }

    @Override
    public void setRequestToTag(Request request) {
        tagSetter.setTag(getTagId(), request);
    }

    /**
     * Returns null when nothing is tagged, and throws when the tag holds a non-Request, so Glide
     * never confuses foreign tags with its own request.
     */
    @Override
    public Request getRequestFromTag() {
        Request result;
        Object tag = tagSetter.getTag(getTagId());
        if (tag != null) {
            if (tag instanceof Request) {
                result = (Request)tag;
            } else {
                throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Two callbacks are equal when they share the same setter instance and the same background and
     * request tag ids, so distinct target objects for one setter match.
     */
    @Override
    public boolean equals(final Object other) {
        boolean result = false;
        if (other instanceof ViewCallback) {
            if (this == other) {
                return true;
            }
            ViewCallback callback = (ViewCallback) other;
            result = callback.tagSetter == tagSetter && getBackgroundTagId() == callback.getBackgroundTagId()
                    && getRequestTagId() == callback.getRequestTagId();
        }
        return result;
    }

    @Override
    public Request getBackgroundRequest() {
        // Cast directly, so a non-Request tag throws ClassCastException, unlike getRequest which
        // returns null.
        Object tag = tagSetter.getTag(getBackgroundTagId());
        return (Request) tag;
    }

    @Override
    public Request getRequest() {
        Object tag = tagSetter.getTag(getRequestTagId());
        return (Request) (tag instanceof Request ? tag : null);
    }

    @Override
    public boolean applyDrawable(final Drawable resource) {
        // When the base class does not apply the drawable, the setter receives it, so this always
        // reports true.
        boolean applyDrawable = super.applyDrawable(resource);
        if (!applyDrawable) {
            tagSetter.setDrawable(resource);
            applyDrawable = true;
        }
        return applyDrawable;
    }

    @Override
    public void setBackgroundRequest(Request request) {
        tagSetter.setTag(getBackgroundTagId(), request);
    }

    @Override
    public void setRequest(Request request) {
        tagSetter.setTag(getRequestTagId(), request);
    }

    public DrawableTagSetter getTagSetter() {
        return tagSetter;
    }

    public ImageView.ScaleType getScaleType() {
        // Non-Scalable setters report CENTER.
        if (tagSetter instanceof Scalable) {
            return ((Scalable)tagSetter).getScaleType();
        }

        return ImageView.ScaleType.CENTER;
    }
}
