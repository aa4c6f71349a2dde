/*
 * Converts a decoded Bitmap resource into a BitmapDrawable resource bound to the Resources given
 * at construction, leaving the wrapping to BitmapDrawableResource.create.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class ResourceBitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable>
{
    private final Resources resources;

    public ResourceBitmapDrawableTranscoder(Resources resources)
    {
        // A null Resources fails here at construction rather than during a later transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode
            (Resource<Bitmap> toTranscode, Options options)
    {
        // Options are ignored, so every call wraps the incoming resource with the same Resources.
        return BitmapDrawableResource.create(resources, toTranscode);
    }
}
