package com.tencent.qqlive.mediaplayer.drm.util;

import java.util.UUID;

/**
 * DRM constants.
 */
public final class C {
    /** The ChinaDRM scheme's system id (as registered with DASH-IF). */
    public static final UUID CHINADRM_UUID = UUID.fromString("3d5e6d35-9b9a-41e8-b843-dd3c6e72c42c");

    private C() {
    }
}
