package com.tencent.qqlive.mediaplayer.drm;

/**
 * The DRM scheme asked for can't be used here.
 */
public final class UnsupportedDrmException extends Exception {
    /** The device has no DRM scheme of that kind. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
