/*
 * Wraps a Glide Bitmap resource so it can be handed out as a BitmapDrawable. Each get builds a new
 * TvBitmapDrawable over the wrapped bitmap, while size, initialization and recycling all go to the
 * wrapped resource, so the bitmap's lifetime stays with it.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {

    private final Resources resources;
    private final Resource<Bitmap> bitmapResource;

    /**
     * Both arguments are checked non-null here; create screens out a null bitmap resource first,
     * so callers get null back instead of an exception.
     */
    private BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
    }

    /**
     * 生成TvBitmapDrawable的Resource, bitmapResource为null时返回null
     */
    public static Resource<BitmapDrawable> create(
            Resources resources, Resource<Bitmap> bitmapResource) {
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // A fresh drawable is built on each call, but all of them share the one wrapped bitmap, so
        // recycling this resource affects every drawable already returned.
        return new TvBitmapDrawable(resources, bitmapResource.get());
    }

    @Override
    public int getSize() {
        return bitmapResource.getSize();
    }

    @Override
    public void initialize() {
        // Forwards only when the wrapped resource itself needs initialization; any other resource
        // is left alone.
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }

    @Override
    public void recycle() {
        bitmapResource.recycle();
    }
}
