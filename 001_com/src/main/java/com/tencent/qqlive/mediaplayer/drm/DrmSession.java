package com.tencent.qqlive.mediaplayer.drm;

/**
 * An open DRM session and its crypto.
 */
public interface DrmSession<T extends ExoMediaCrypto> {
    T getMediaCrypto();
}
