package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.s_2;
import com.bumptech.glide.util.Preconditions;

import decoder.DataDecoder;

import java.io.IOException;

/**
 * Decodes data to a {@link Bitmap} with the wrapped decoder and wraps the result
 * as a {@link BitmapDrawable} resource.
 */
public class BitmapDrawableDecoder<DataType> implements DataDecoder<DataType, BitmapDrawable> {

    private final Resources resources;
    private final DataDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(Resources resources, DataDecoder<DataType, Bitmap> bitmapDecoder) {
        // Both arguments are checked at construction so that decode cannot fail later on a missing
        // dependency.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
    }

    @Override
    public boolean handles(DataType data, Options options) throws IOException {
        return bitmapDecoder.handles(data, options);
    }

    @Override
    public s_2<BitmapDrawable> decode(DataType data, int width, int height, Options options)
            throws IOException {
        s_2<Bitmap> bitmapResource = bitmapDecoder.decode(data, width, height, options);
        // The bitmap resource is wrapped with the Resources given here, so the drawable's density
        // follows those resources. Any null bitmap result is left to BitmapDrawableResource.create
        // to handle.
        return BitmapDrawableResource.create(resources, bitmapResource);
    }
}
