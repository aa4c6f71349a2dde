package com.tencent.qqlive.mediaplayer.drm;

import android.media.MediaCrypto;

/**
 * The platform MediaCrypto of a DRM session.
 */
public final class FrameworkMediaCrypto implements ExoMediaCrypto {
    private final MediaCrypto mMediaCrypto;

    public FrameworkMediaCrypto(MediaCrypto mediaCrypto) {
        mMediaCrypto = mediaCrypto;
    }

    public MediaCrypto getWrappedMediaCrypto() {
        return mMediaCrypto;
    }

    @Override
    public boolean requiresSecureDecoderComponent(String mimeType) {
        return mMediaCrypto.requiresSecureDecoderComponent(mimeType);
    }
}
