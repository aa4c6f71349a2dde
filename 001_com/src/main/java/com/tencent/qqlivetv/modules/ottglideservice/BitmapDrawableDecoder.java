/*
 * Adapts a Bitmap decoder into a BitmapDrawable decoder so Glide can produce drawables from any
 * data type the wrapped decoder reads. Both calls delegate to the wrapped decoder, and decode
 * wraps its Bitmap resource with the stored Resources. The constructor rejects a null Resources or
 * a null decoder up front.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

/**
 * Decodes data to a {@link Bitmap} with the wrapped decoder and wraps the result
 * as a {@link BitmapDrawable} resource.
 */
public class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {

    private final Resources resources;
    private final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(Resources resources, ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
    }

    @Override
    public boolean handles(DataType data, Options options) throws IOException {
        // Acceptance is decided entirely by the bitmap decoder, so this decoder and the wrapped
        // one accept exactly the same data.
        return bitmapDecoder.handles(data, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(DataType data, int width, int height, Options options)
            throws IOException {
        // Whatever the bitmap decoder returns, or throws, passes straight through to
        // BitmapDrawableResource.create.
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(data, width, height, options);
        return BitmapDrawableResource.create(resources, bitmapResource);
    }
}
