package com.tencent.qqlive.mediaplayer.drm;

import java.util.UUID;

/**
 * What a DRM session is opened with: one scheme's data per DRM system.
 */
public final class DrmInitData {
    private final SchemeData[] mSchemeDatas;

    public DrmInitData(SchemeData... schemeDatas) {
        mSchemeDatas = schemeDatas;
    }

    /** One DRM system's data: its id, licence server url and init data. */
    public static final class SchemeData {
        public final UUID uuid;
        public final String licenseServerUrl;
        public final byte[] data;

        public SchemeData(UUID uuid, String licenseServerUrl, byte[] data) {
            this.uuid = uuid;
            this.licenseServerUrl = licenseServerUrl;
            this.data = data;
        }
    }
}
