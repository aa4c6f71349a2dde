package com.tencent.qqlivetv.modules.ottglideservice.avif;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.File;
import java.io.IOException;

/**
 * Writes an AVIF image to the disk cache as its original encoded bytes.
 */
public class AvifResourceEncoder implements ResourceEncoder<AvifImage> {
    private static final String TAG = "AvifResourceEncoder";

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(@NonNull Resource<AvifImage> data, @NonNull File file, @NonNull Options options) {
        try {
            ByteBufferUtil.toFile(data.get().getData(), file);
            return true;
        } catch (IOException e) {
            TVCommonLog.w(TAG, "failed to write avif data: " + e);
            return false;
        }
    }
}
