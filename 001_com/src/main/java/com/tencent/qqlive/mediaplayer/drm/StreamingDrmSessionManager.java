package com.tencent.qqlive.mediaplayer.drm;

/**
 * The DRM session manager of streamed media: opens sessions on the platform MediaDrm and loads their
 * keys from the licence server. The ChinaDRM scheme it would serve is not available in this build (see
 * MediaDrmSessionFactory), so none is ever made; only its listener is used.
 */
public final class StreamingDrmSessionManager {

    /** Told when a session's keys are loaded, or why they could not be. */
    public interface EventListener {
        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);
    }

    private StreamingDrmSessionManager() {
    }
}
