package com.tencent.qqlive.mediaplayer.drm;

import android.os.Handler;

import java.util.Map;
import java.util.UUID;

/**
 * Builds DRM session managers. The ChinaDRM client is not in this build, so asking for one fails with
 * UnsupportedDrmException, the answer the callers already handle.
 */
public class MediaDrmSessionFactory {

    public static DrmSessionManager<FrameworkMediaCrypto> buildChinaDrmDrmSessionManager(UUID uuid,
            String licenseUrl, Map<String, String> keyRequestProperties, Handler eventHandler,
            StreamingDrmSessionManager.EventListener eventListener, String appId) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
